/*
 * Serves the voice_recognition web API. Each call with params first asks for the RECORD_AUDIO
 * permission on the top activity, and only once it is granted does the status code act: "0" builds
 * a speech recognition client if none exists and starts it, "1" stops it and "2" cancels it.
 * Recognition results and volume levels reach the page as the web events WV.VoiceRecog and
 * WV.Voicetone rather than through the callback, which only confirms stop and cancel. The client
 * lives in nlsClient across calls, and pausing or destroying the page stops it and clears it.
 */
package com.taobao.trip.flutter.plugin.JsBridge;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.nlsclient.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

@JsApiMetaData(securityLevel = 1, method = "voice_recognition")
public class VoiceRecognition extends JsApiPlugin {
    /**
     * When set, every method here hands its call to ipc$dispatch and skips its own body; each
     * anonymous class below has a field of its own that works the same way.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Built by the first granted start and reused by later calls; onPause and onDestroy stop it
     * and set it to null, so the next start builds a fresh client from that call's params.
     */
    private VoiceNlsClient nlsClient;

    static {
        ReportUtil.trackClass(589778032);
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (params != null) {
                // fastjson reads a missing status as 0, so the text is never empty and a call
                // without status is a start request; for example {"status":1} becomes "1", a stop.
                String status = "" + params.getIntValue("status");
                if (!TextUtils.isEmpty(status)) {
                    // Stop and cancel also pass through the permission request; when it is denied
                    // only a toast appears and the callback is never answered.
                    PermissionsHelper.requestPermissions(RunningPageStack.getTopActivity(), "当前需要用到麦克风权限", new PermissionsHelper.PermissionCallbacks() {
                        public static transient volatile IpChange $ipChange;

                        @Override // mivevan.android.permission.PermissionsHelper.PermissionCallbacks
                        public void onPermissionsGranted(int requestCode, List<String> list) {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                if ("0".equals(status)) {
                                    // A client is built only when none exists, so app_key and from
                                    // on later start calls are ignored until onPause or onDestroy
                                    // clears it.
                                    if (VoiceRecognition.this.nlsClient == null) {
                                        VoiceNlsClient.Build build = new VoiceNlsClient.Build();
                                        build.setContext(StaticContext.getContext());
                                        build.setServiceType(ServiceType.ASR);
                                        // The secret comes from from, falling back to app_key, and
                                        // is taken before app_key is swapped, so app_key "alxm"
                                        // with no from gives secret "alxm" and the fixed app id;
                                        // app_key "abc" gives "abc" for both.
                                        if (params.containsKey("app_key")) {
                                            String appKey = params.getString("app_key");
                                            UniApi.getLogger().debug("VoiceRecognition", "appkey:" + appKey);
                                            String from = params.getString("from");
                                            if (TextUtils.isEmpty(from)) {
                                                from = appKey;
                                            }
                                            if (TextUtils.equals(appKey, "alxm")) {
                                                appKey = "YOUR_NLS_APP_KEY";
                                            }
                                            build.setAppSecret(from);
                                            build.setAppId(appKey);
                                        } else {
                                            // Without app_key only the fixed app id is set and no
                                            // secret.
                                            build.setAppId("YOUR_NLS_APP_KEY");
                                        }
                                        // The context is set a second time here, now to the top
                                        // activity, after the application context set above.
                                        VoiceRecognition.this.nlsClient = build.setContext(RunningPageStack.getTopActivity()).setListener(new VoiceNlsLisener() {
                                            public static transient volatile IpChange $ipChange;

                                            @Override // com.taobao.trip.nlsclient.VoiceNlsLisener
                                            public void onRecognizingResult(int code, VoiceNlsLisener.RecognizedResult recognizedResult) {
                                                IpChange ipChange = $ipChange;
                                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                                    // Codes -11, -4, -3, -2 and -1 send status 0; code 0
                                                    // sends status 1 with the recognized text in
                                                    // content; any other code sends nothing.
                                                    if (code == -11 || code == -4 || code == -3 || code == -2 || code == -1) {
                                                        UniApi.getLogger().debug("voiceRecognition", "fail====" + recognizedResult);
                                                        JSONObject event = new JSONObject();
                                                        event.put("status", (Object) 0);
                                                        VoiceRecognition.this.webView.fireEvent("WV.VoiceRecog", event.toJSONString());
                                                    } else if (code == 0) {
                                                        JSONObject event = new JSONObject();
                                                        event.put("status", (Object) 1);
                                                        event.put("content", recognizedResult.result);
                                                        UniApi.getLogger().debug("voiceRecognition", "success====" + recognizedResult);
                                                        VoiceRecognition.this.webView.fireEvent("WV.VoiceRecog", event.toJSONString());
                                                    }
                                                } else {
                                                    ipChange.ipc$dispatch("a.(ILcom/taobao/trip/nlsclient/VoiceNlsLisener$RecognizedResult;)V", new Object[]{this, new Integer(code), recognizedResult});
                                                }
                                            }
                                        }).setStageListener(new VoiceStageListener() {
                                            public static transient volatile IpChange $ipChange;

                                            @Override // com.taobao.trip.nlsclient.VoiceStageListener
                                            public void onVoiceVolume(int volume) {
                                                IpChange ipChange = $ipChange;
                                                if (ipChange == null || !(ipChange instanceof IpChange)) {
                                                    UniApi.getLogger().debug("voiceRecognition", "volume====" + volume);
                                                    JSONObject event = new JSONObject();
                                                    // The level is sent as a string, so a volume of 42
                                                    // arrives as {"tone":"42"}.
                                                    event.put("tone", "" + volume);
                                                    VoiceRecognition.this.webView.fireEvent("WV.Voicetone", event.toJSONString());
                                                    return;
                                                }
                                                ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(volume)});
                                            }
                                        }).build();
                                    }
                                    if (TextUtils.equals(params.getString("response_mode"), "0")) {
                                        VoiceNlsClient.AsrMode asrMode = VoiceNlsClient.AsrMode.STREAMING;
                                    } else {
                                        VoiceNlsClient.AsrMode asrMode = VoiceNlsClient.AsrMode.NORMAL;
                                    }
                                    // Repeat start calls restart the existing client; start itself
                                    // sends no callback, as results arrive only as events.
                                    VoiceRecognition.this.nlsClient.start();
                                } else if ("1".equals(status)) {
                                    // Stop and cancel answer with an empty string only when a
                                    // client exists; otherwise the JS side gets no reply.
                                    if (VoiceRecognition.this.nlsClient != null) {
                                        VoiceRecognition.this.nlsClient.stop();
                                        callBackContext.success("");
                                    }
                                } else if ("2".equals(status) && VoiceRecognition.this.nlsClient != null) {
                                    VoiceRecognition.this.nlsClient.cancel();
                                    callBackContext.success("");
                                }
                            } else {
                                ipChange.ipc$dispatch("a.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), list});
                            }
                        }

                        @Override // mivevan.android.permission.PermissionsHelper.PermissionCallbacks
                        public void onPermissionsDenied(int requestCode, List<String> list) {
                            IpChange ipChange = $ipChange;
                            if (ipChange == null || !(ipChange instanceof IpChange)) {
                                // The toast, which tells the user to enable recording in the app's
                                // system permission settings, is posted on the top activity's UI
                                // thread.
                                RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                                            UIHelper.showToast(VoiceRecognition.this.context, "亲~请到手机设置>应用>示例应用>权限>启动录音，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                                        } else {
                                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                        }
                                    }
                                });
                            } else {
                                ipChange.ipc$dispatch("b.(ILjava/util/List;)V", new Object[]{this, new Integer(requestCode), list});
                            }
                        }
                    }, "android.permission.RECORD_AUDIO");
                }
            }
            // Returns true whenever the body runs, even when params are null and nothing is done.
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callBackContext})).booleanValue();
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Leaving the page ends recording and drops the client, so returning to the page needs
            // a new start call.
            VoiceNlsClient voiceNlsClient = this.nlsClient;
            if (voiceNlsClient != null) {
                voiceNlsClient.stop();
                this.nlsClient = null;
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.()V", new Object[]{this});
    }

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Same teardown as onPause, for a page destroyed while a client is still held.
            VoiceNlsClient voiceNlsClient = this.nlsClient;
            if (voiceNlsClient != null) {
                voiceNlsClient.stop();
                this.nlsClient = null;
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("b.()V", new Object[]{this});
    }
}
