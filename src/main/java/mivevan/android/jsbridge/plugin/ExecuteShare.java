/*
 * Bridges the JavaScript "execute_share" call to the native "share" service over FusionBus. The
 * page's "data" object is merged into the top-level params, wrapped in a FusionMessage along with
 * the WebView's user agent, and dispatched. When the message's callback fires, it turns whatever
 * response data it holds into a string and sends that to the page's success or error callback.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

@JsApiMetaData(method = "execute_share", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ExecuteShare extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callback) {

        try {
            // Without a "data" key the call fails at once with code -1, and nothing is dispatched.
            if (params.containsKey("data")) {
                JSONObject paramsJO = params.getJSONObject("data");
                // Keys from data overwrite top-level keys of the same name. When data is null, the
                // "data" key stays in params and the message is still sent.
                if (paramsJO != null) {
                    params.remove("data");
                    params.putAll(paramsJO);
                }
                FusionMessage message = new FusionMessage();
                message.setScheme(FusionMessage.SCHEME.Native);
                message.setActor("execute_share");
                message.setParams(params);
                message.setService("share");
                message.setSupportJson(false);
                message.setParam("x-ua", mWebView.getUserAgentString());
                message.setFusionCallBack(new FusionCallBack() {
                    // Both callbacks of this one message share this field, and each overwrites it
                    // before use.
                    String callBackData = null;

                    @Override
                    public void onFailed(FusionMessage message) {
                        super.onFailed(message);

                        Object responseData = message.getResponseData();
                        if (responseData instanceof String) {
                            callBackData = (String)responseData;
                        } else if (responseData instanceof Intent) {
                            callBackData = JsBridgeUtils.intentToJson((Intent)responseData);
                        } else if (responseData == null) {
                            callBackData = "";
                        } else {
                            callBackData = JSON.toJSONString(responseData);
                        }

                        callback.error(callBackData);
                    }

                    @Override
                    public void onFinish(FusionMessage message) {
                        super.onFinish(message);

                        Object responseData = message.getResponseData();
                        if (responseData instanceof String) {
                            callBackData = (String)responseData;
                        } else if (responseData == null) {
                            callBackData = "";
                        } else {
                            callBackData = JSON.toJSONString(responseData);
                        }

                        callback.success(callBackData);
                    }
                });
                FusionBus.getInstance().dispatch(message);
            } else {
                callback.error("-1", "data is null", true);
            }
        } catch (Exception e) {
            // Any exception thrown while building or dispatching the message is reported with code
            // -2 and its message.
            callback.error("-2", e.getMessage(), true);
        }

        return true;
    }
}
