/*
 * Lets the page start, stop or cancel speech recognition, with status 0, 1 and 2. Each request
 * runs only after microphone permission is granted. Recognition output does not come through the
 * callback. Partial text, final results and volume are sent to the page as web view events. The
 * client is built on the first start and reused. onPause and onDestroy stop it and drop it, so the
 * next start builds a new one with that call's arguments.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.Manifest;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.nlsclient.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "voice_recognition",
        securityLevel = 1
)
public class VoiceRecognition extends JsApiPlugin {
    /**
     * While this client exists, app key, secret and bizParams from later calls are ignored,
     * because those values are read only when it is built.
     */
    private VoiceNlsClient nlsClient;

    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        if (args != null) {
            // getIntValue returns 0 for a missing key, so the string is never empty and a missing
            // status means start.
            String status = args.getIntValue("status") + "";
            if (!TextUtils.isEmpty(status)) {
                //初始化请求权限
                PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当前需要用到麦克风权限", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        //用户拒绝
                        RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIHelper.showToast(mContext, "亲~请到手机设置>应用>示例应用>权限>启动录音，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                            }
                        });
                    }

                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        //用户授权完成
                        if ("0".equals(status)) {
                            if (nlsClient == null) {
                                VoiceNlsClient.Build builder = new VoiceNlsClient.Build();
                                builder.setContext(StaticContext.getApplication());
                                //设置ASR服务能力
                                builder.setServiceType(ServiceType.ASR);
                                // This default app id is used when no app_key is given or when
                                // app_key equals "alxm".
                                String appId = "YOUR_NLS_APP_ID";
                                if (args.containsKey("app_key")) {
                                    String appkey = args.getString("app_key");
                                    JsBridgeLogger.d("VoiceRecognition", "appkey:" + appkey);
                                    // The secret comes from "from" and falls back to the key. For
                                    // example, app_key "k1" with no "from" sets both the id and
                                    // the secret to "k1".
                                    String appSecret = args.getString("from");
                                    if (TextUtils.isEmpty(appSecret)) {
                                        appSecret = appkey;
                                    }
                                    if (TextUtils.equals(appkey, "alxm")) {
                                        appkey = appId;
                                    }
                                    builder.setAppSecret(appSecret);
                                    builder.setAppId(appkey);
                                } else {
                                    builder.setAppId("YOUR_NLS_APP_ID");
                                }
                                // bizParams is applied only when it is a JSON object; any other
                                // type is ignored.
                                if (args.containsKey("bizParams") && args.get("bizParams") instanceof JSONObject) {
                                    JSONObject bizParams = args.getJSONObject("bizParams");
                                    builder.setBizParams(bizParams.getString("appkey"), bizParams.getString("token"), bizParams.getString("host"));
                                }

                                builder.setContext(RunningPageStack.getTopActivity());
                                builder.setListener(new VoiceNlsLisener() {
                                    @Override
                                    public void onRecognizingProgress(@NonNull String result) {
                                        JSONObject object = new JSONObject();
                                        object.put("isIntermediateResult", true);
                                        object.put("content", result);
                                        mWebView.fireEvent("WV.VoiceRecogPartial", object.toJSONString());
                                    }

                                    @Override
                                    public void onRecognizingResult(int status, VoiceNlsLisener.RecognizedResult result) {
                                        // The listed negative statuses send WV.VoiceRecog with
                                        // status 0. Status 0 sends status 1 with the recognised
                                        // text. Any other status sends no event.
                                        if (status == -11
                                                || status == -4
                                                || status == -3
                                                || status == -2
                                                || status == -1) {
                                            JsBridgeLogger.d("voiceRecognition", "faile====" + result);

                                            JSONObject object = new JSONObject();
                                            object.put("status", 0);
                                            mWebView.fireEvent("WV.VoiceRecog", object.toJSONString());
                                        } else if (status == 0) {
                                            JSONObject object = new JSONObject();
                                            object.put("status", 1);
                                            object.put("content", result.result);
                                            JsBridgeLogger.d("voiceRecognition", "success====" + result);
                                            mWebView.fireEvent("WV.VoiceRecog", object.toJSONString());
                                        }
                                    }
                                });
                                builder.setStageListener(new VoiceStageListener() {
                                    @Override
                                    public void onVoiceVolume(int volume) {
                                        // The volume is sent as a string under "tone".
                                        JsBridgeLogger.d("voiceRecognition", "volume====" + volume);
                                        JSONObject object = new JSONObject();
                                        object.put("tone", volume + "");
                                        mWebView.fireEvent("WV.Voicetone", object.toJSONString());
                                    }
                                });
                                nlsClient = builder.build();
                            }
                            // The mode is set on every start, even for a reused client. Only "0"
                            // selects streaming; any other value or a missing one selects normal.
                            if (TextUtils.equals(args.getString("response_mode"), "0")) {
                                nlsClient.setAsrMode(VoiceNlsClient.AsrMode.STREAMING);
                            } else {
                                nlsClient.setAsrMode(VoiceNlsClient.AsrMode.NORMAL);
                            }

                            // 自定义接入参数必须以json对象方式传入
                            try {
                                // "customParams" is preferred over "custom_params", and null is
                                // passed when neither is present. A failure here is only printed,
                                // so start still runs.
                                JSONObject customParams = args.getJSONObject("customParams");
                                if (customParams == null)
                                    customParams = args.getJSONObject("custom_params");

                                nlsClient.setCustomParams(customParams);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            // Start does not answer the callback; the page learns the outcome only
                            // through the events above.
                            nlsClient.start();
                        } else if ("1".equals(status)) {
                            // Stop and cancel answer with an empty string only when a client
                            // exists; otherwise the call gets no reply.
                            if (nlsClient != null) {
                                nlsClient.stop();
                                callbackContext.success("");
                            }
                        } else if ("2".equals(status)) {
                            if (nlsClient != null) {
                                nlsClient.cancel();
                                callbackContext.success("");
                            }
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Dropping the client makes the next start build a fresh one.
        if (nlsClient != null) {
            nlsClient.stop();
            nlsClient = null;
        }
    }

    @Override
    public void onPause() {
        // Leaving the page ends any recording in progress, and the next start builds a fresh
        // client.
        if (nlsClient != null) {
            nlsClient.stop();
            nlsClient = null;
        }
    }


}
