/*
 * Forwards the custom_share bridge call as a FusionMessage over FusionBus and relays the answer to
 * the page. The parameters must contain a data key, and the fields of data are lifted to the top
 * level. The message is addressed to scheme native, actor preload_share and service share, and the
 * WebView user agent is added as x-ua. The page is answered from the FusionCallBack rather than
 * from execute itself: success for a message, error for an error.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

@JsApiMetaData(method = "custom_share", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CustomSharePlugin extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1883636075);
    }

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callBackContext) {
        IpChange change = $ipChange;
        if(change instanceof IpChange){  return ((Boolean)change.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callBackContext})).booleanValue();}

        try {
            if (params.containsKey("data")) {
                // 将 data 中的字段展开到顶层参数
                JSONObject data = params.getJSONObject("data");
                // For {"data":{"title":"a"},"title":"b","x":1} the result is {"title":"a","x":1},
                // because putAll overwrites top-level keys that data also holds. When data is
                // null, the data key stays in place and the parameters are sent as they are.
                if (data != null) {
                    params.remove("data");
                    params.putAll(data);
                }
                FusionMessage fusionMessage = new FusionMessage();
                fusionMessage.setScheme(FusionMessage.SCHEME.Native);
                fusionMessage.setActor("preload_share");
                fusionMessage.setParams(params);
                fusionMessage.setService("share");
                fusionMessage.setSupportJson(false);
                fusionMessage.setParam("x-ua", webView.getUserAgentString());
                fusionMessage.setFusionCallBack(new FusionCallBack() {
                    public static transient volatile IpChange $ipChange;
                    // Holds the last text produced by either callback method on this message's
                    // callback object.
                    public String responseText = null;

                    @Override
                    public void onMessage(FusionMessage fusionMessage) {
                        IpChange callbackChange = $ipChange;
                        if(callbackChange instanceof IpChange){callbackChange.ipc$dispatch("a.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, fusionMessage});return;}
                        super.onMessage(fusionMessage);
                        // A String response passes through unchanged, any other object is
                        // serialized with fastjson, and a missing response becomes an empty
                        // string, so success always receives a non-null string.
                        Object object = fusionMessage.getResponseData();
                        if (object != null) {
                            if (object instanceof String) {
                                responseText = (String) object;
                            } else {
                                responseText = JSON.toJSONString(object);
                            }
                        } else {
                            responseText = "";
                        }
                        callBackContext.success(responseText);
                    }

                    @Override
                    public void onError(FusionMessage fusionMessage) {
                        IpChange callbackChange = $ipChange;
                        if(callbackChange instanceof IpChange){callbackChange.ipc$dispatch("b.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, fusionMessage});return;}
                        super.onError(fusionMessage);
                        Object object = fusionMessage.getResponseData();
                        if (object != null) {
                            if (object instanceof String) {
                                responseText = (String) object;
                            } else if (object instanceof Intent) {
                                responseText = JsBridgeUtils.intentToJson((Intent) object);
                            } else {
                                responseText = JSON.toJSONString(object);
                            }
                        } else {
                            responseText = "";
                        }
                        callBackContext.error(responseText);
                    }
                });
                // post hands the message to the FusionBus instance for this context; execute
                // returns right after, whatever the share service later answers.
                FusionBus.getInstance().dispatch(fusionMessage);
            } else {
                // Without a data key the call is answered with error, and nothing is posted.
                callBackContext.error();
            }
        } catch (Exception e) {
            callBackContext.error();
        }
        return true;
    }
}
