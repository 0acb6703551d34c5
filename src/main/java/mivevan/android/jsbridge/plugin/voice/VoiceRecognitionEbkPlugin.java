/*
 * Bridges a web page's speech-recognition requests to a speech client. execute reads a status code
 * and optional keys, asks for the microphone permission, then starts, stops or cancels recognition
 * on the single client held in asrClient. Partial text, final results, failures and volume levels
 * reach the page as WV.VoiceRecog and WV.Voicetone events on mWebView; stop and cancel also answer
 * the JS callback. onPause and onDestroy stop the client and drop it, so the next start builds a
 * new client with fresh listeners.
 */
package mivevan.android.jsbridge.plugin.voice;

import android.Manifest;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;
import com.taobao.trip.nlsclient.fliggyasr.ZenvelixAsrEbkClient;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.List;

import app.bridge.PrefixedBuilderFactory;

@JsApiMetaData(securityLevel = 1, method = "voice_recognition_ebk")
@AutoService(JsApiPlugin.class)
public class VoiceRecognitionEbkPlugin extends JsApiPlugin {

    /**
     * Created on the first granted status 0 and reused by later start, stop and cancel requests
     * until onPause or onDestroy clears it.
     */
    private ZenvelixAsrEbkClient asrClient;

    @Override
    public boolean execute(String method, JSONObject data, JsCallBackContext callback) {
        // Missing data is accepted without calling the callback.
        if (data == null) {
            return true;
        }
        // getIntValue returns a primitive, so a missing status becomes "0" and selects the start
        // branch below.
        final String tmpStatus = "" + data.getIntValue("status");
        final String asrAppKey = data.getString("asr_app_key");
        final String asrAccessKey = data.getString("asr_access_key");
        if (TextUtils.isEmpty(tmpStatus)) {
            return true;
        }
        // The requested action runs only inside the grant callback, so nothing happens until the
        // permission request is resolved.
        PermissionsHelper.requestPermissions2(RunningPageStack.getTopActivity(), "当前需要用到麦克风权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                // "0" starts recognition and creates the client if needed, "1" stops it and "2"
                // cancels it; any other value does nothing.
                switch (tmpStatus) {
                    case "0":
                        if (asrClient == null) {
                            // The keyed constructor is used only when both keys are non-empty;
                            // otherwise the client is built from the "ebk" identifier alone.
                            if (!TextUtils.isEmpty(asrAppKey) && !TextUtils.isEmpty(asrAccessKey)) {
                                UniApi.c().d("voiceEbkRecognition", PrefixedBuilderFactory.newBuilder("asrAppKey:").append(asrAppKey).toString());
                                asrClient = new ZenvelixAsrEbkClient("ebk", asrAppKey, asrAccessKey);
                            } else {
                                asrClient = new ZenvelixAsrEbkClient("ebk");
                            }
                            // setup runs once for each new client, so its listeners are attached
                            // before the first startRecognition.
                            asrClient.setup(new VoiceNlsLisener() {
                                @Override
                                public void onRecognizingProgress(@NonNull String process) {
                                    // Empty partial text is skipped, so the page never receives a
                                    // blank progress event.
                                    if (TextUtils.isEmpty(process)) {
                                        return;
                                    }
                                    UniApi.c().d("voiceEbkRecognition", "process====" + process);
                                    JSONObject obj = new JSONObject();
                                    obj.put("content", process);
                                    obj.put("finished", false);
                                    mWebView.fireEvent("WV.VoiceRecog", obj.toJSONString());
                                }

                                @Override
                                public void onRecognizingResult(int code, RecognizedResult result) {
                                    // Code 0 sends status 1 with the final text and finished true.
                                    // The listed negative codes send only status 0. Any other code
                                    // fires no event.
                                    switch (code) {
                                        case 0:
                                            JSONObject obj = new JSONObject();
                                            obj.put("status", 1);
                                            obj.put("content", result.result);
                                            obj.put("finished", true);
                                            UniApi.c().d("voiceEbkRecognition", "success====" + result);
                                            mWebView.fireEvent("WV.VoiceRecog", obj.toJSONString());
                                            break;
                                        case -11:
                                        case -4:
                                        case -3:
                                        case -2:
                                        case -1:
                                            UniApi.c().d("voiceEbkRecognition", "fail====" + result);
                                            JSONObject jo = new JSONObject();
                                            jo.put("status", 0);
                                            mWebView.fireEvent("WV.VoiceRecog", jo.toJSONString());
                                            break;
                                    }
                                }
                            }, new VoiceStageListener() {
                                @Override
                                public void onVoiceVolume(int volume) {
                                    UniApi.c().d("voiceEbkRecognition", "volume====" + volume);
                                    JSONObject obj = new JSONObject();
                                    obj.put("tone", volume + "");
                                    mWebView.fireEvent("WV.Voicetone", obj.toJSONString());
                                }
                            });
                        }
                        // This runs on every status 0, including when a client already exists, so
                        // repeated starts reuse the listeners attached at creation.
                        asrClient.startRecognition();
                        break;
                    case "1":
                        // Stop and cancel answer the callback only when a client exists; without
                        // one, the JS side receives no reply.
                        if (asrClient != null) {
                            asrClient.stopRecognition();
                            callback.success("");
                        }
                        break;
                    case "2":
                        if (asrClient != null) {
                            asrClient.cancelRecognition();
                            callback.success("");
                        }
                        break;
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // The toast is posted to the top activity's UI thread, so it is shown from the
                // main thread whatever thread delivers the denial.
                RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showToast(mContext, "亲~请到手机设置>应用>云帆助手>权限>启动录音，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                    }
                });
            }
        }, Manifest.permission.RECORD_AUDIO);
        // Always true, so the bridge treats every call as handled, even when no branch acted.
        return true;
    }

    @Override
    public void onDestroy() {
        // The client is stopped before the reference is dropped, so recognition does not keep
        // running on an object the plugin no longer holds.
        if (asrClient != null) {
            asrClient.stopRecognition();
            asrClient = null;
        }
    }

    @Override
    public void onPause() {
        // Pausing releases the client just as destroy does, so a page that comes back must send
        // status 0 again to get a new client.
        if (asrClient != null) {
            asrClient.stopRecognition();
            asrClient = null;
        }
    }
}
