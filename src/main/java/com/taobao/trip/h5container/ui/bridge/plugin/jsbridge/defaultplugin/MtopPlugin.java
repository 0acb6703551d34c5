/*
 * Turns a JSON request description from the page into a FusionMessage for "networkService", sends
 * it on the FusionBus and relays the response data to the JavaScript callback. execute parses the
 * data, buildMessage maps its keys with defaults, and the attached FusionCallBack converts the
 * response data with String.valueOf, so a null response reaches the page as the text "null".
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.records.TripWebview;

public class MtopPlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, String data, final JsCallBackContext callback) {
        JSONObject jsonObj = JSON.parseObject(data);
        FusionMessage message = buildMessage(new JSONObject(jsonObj), callback);
        if (message != null) {
            message.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage message) {
                    callback.success(String.valueOf(message.getResponseData()));
                }

                @Override
                public void onFailed(FusionMessage message) {
                    callback.error(String.valueOf(message.getResponseData()));
                }
            });
            // The callback is attached before sending so that completion on either the finish or
            // the failure path reaches the page.
            FusionBus.getInstance(mContext).sendMessage(message);
        }
        return true;
    }

    private FusionMessage buildMessage(JSONObject params, JsCallBackContext callback) {
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setService("networkService");
        fusionMessage.setParam("api", params.getString("api"));
        // Absent keys fall back to defaults: version "*", method "GET" and data type
        // "originaljson". The page's "method" key is sent under the name "reqMethod".
        fusionMessage.setParam("v", params.containsKey("v") ? params.getString("v") : "*");
        fusionMessage.setParam("reqMethod", params.containsKey("method") ? params.getString("method") : "GET");
        fusionMessage.setParam("type", params.containsKey("data_type") ? params.getString("data_type") : "originaljson");
        // Only an explicit need_login of true selects "mtop_ecode_sign"; a missing key or false
        // gives "mtop_normal_sign".
        fusionMessage.setActor(params.containsKey("need_login") ? params.getBooleanValue("need_login") ?
                "mtop_ecode_sign" : "mtop_normal_sign" : "mtop_normal_sign");
        if (params.containsKey("sec_type")) {
            // Any sec_type above zero maps to "1", and zero or a negative value maps to "0"; when
            // the key is missing, issec is not set at all.
            fusionMessage.setParam("issec", params.getIntValue("sec_type") > 0 ? "1" : "0");
        }
        if (params.containsKey("timeout")) {
            fusionMessage.setParam("timeout", params.get("timeout"));
        }
        if (params.containsKey("data")) {
            fusionMessage.setParam("data", params.get("data"));
        }
        if (params.containsKey("ext_headers") || params.containsKey("headers")) {
            // ext_headers wins over headers when both are present, and whichever is chosen is sent
            // in its toString form.
            fusionMessage.setParam("ext_headers", params.containsKey("ext_headers") ? params.get("ext_headers").toString() : params.get("headers").toString());
        }
        // These four params are set even when the keys are absent: fastjson yields null for
        // prefetch and expires, and false for force and setCache.
        fusionMessage.setParam("prefetch", params.getJSONArray("prefetch"));
        fusionMessage.setParam("force", params.getBooleanValue("force"));
        fusionMessage.setParam("expires", params.getLong("expires"));
        fusionMessage.setParam("setCache", params.getBooleanValue("setCache"));
        // The user agent is added only when the host is a TripWebview.
        if (mWebView instanceof TripWebview) {
            fusionMessage.setParam("x-ua", ((TripWebview) mWebView).getUserAgentString());
        }

        return fusionMessage;
    }
}
