/*
 * Sends a network API request described by the page's JSON through FusionBus and returns the raw
 * response data to the page. buildFusionMessage maps the page's keys and defaults onto a
 * FusionMessage for networkService. execute attaches a callback and sends the message, and the
 * callback answers the page and records the call with the web view's track adapter. Success and
 * failure replies both carry getResponseData() as a string.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class MtopPlugin extends JsApiPlugin {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2017395364);
    }

    @Override
    public boolean execute(String action, JSONObject param, final JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, param, callback})).booleanValue();
        }
        FusionMessage msg = buildFusionMessage(param, callback);
        if (msg != null) {
            msg.setFusionCallBack(new FusionCallBack() {
                public static transient volatile IpChange $ipChange;
                // Set when the callback is created, just before sendMessage, so the tracked
                // duration covers the whole request.
                public long startTime = System.currentTimeMillis();

                public void onFinish(FusionMessage fusionMessage) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onFinish.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, fusionMessage});
                        return;
                    }
                    // String.valueOf turns a null response into the text "null" instead of
                    // failing.
                    callback.success(String.valueOf(fusionMessage.getResponseData()));
                    if (mWebView.getTrackAdapter() != null) {
                        mWebView.getTrackAdapter().addMtop(fusionMessage, this.startTime, true);
                    }
                }

                public void onFailed(FusionMessage fusionMessage) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && (ipChange instanceof IpChange)) {
                        ipChange.ipc$dispatch("onFailed.(Lcom/taobao/trip/common/api/FusionMessage;)V", new Object[]{this, fusionMessage});
                        return;
                    }
                    callback.error(String.valueOf(fusionMessage.getResponseData()));
                    if (mWebView.getTrackAdapter() != null) {
                        mWebView.getTrackAdapter().addMtop(fusionMessage, this.startTime, false);
                    }
                }
            });
            FusionBus.getInstance(this.mContext).sendMessage(msg);
        }
        return true;
    }

    private FusionMessage buildFusionMessage(JSONObject param, JsCallBackContext mJsCallBack) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (FusionMessage) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Lcom/taobao/trip/common/api/FusionMessage;", new Object[]{this, param, mJsCallBack});
        }
        FusionMessage msg = new FusionMessage();
        // Missing keys get defaults. For example, {"api":"x"} becomes v "*", reqMethod GET, type
        // originaljson and the mtop_normal_sign actor.
        msg.setService("networkService");
        msg.setParam("api", param.getString("api"));
        msg.setParam("v", param.containsKey("v") ? param.getString("v") : "*");
        msg.setParam("reqMethod", param.containsKey("method") ? param.getString("method") : "GET");
        msg.setParam("type", param.containsKey("data_type") ? param.getString("data_type") : "originaljson");
        // need_login chooses the signing actor: true gives mtop_ecode_sign, while false or absent
        // gives mtop_normal_sign.
        msg.setActor((param.containsKey("need_login") ? param.getBooleanValue("need_login") : false) ? "mtop_ecode_sign" : "mtop_normal_sign");
        if (param.containsKey("sec_type")) {
            // Any sec_type above 0 becomes issec "1"; 0 or a negative value becomes "0".
            msg.setParam("issec", param.getIntValue("sec_type") > 0 ? "1" : "0");
        }
        if (param.containsKey("timeout")) {
            // timeout and data are passed as their raw JSON values, not converted to strings.
            msg.setParam("timeout", param.get("timeout"));
        }
        // ttid is sent only when ttidable is true; a missing ttidable counts as false.
        if (param.getBooleanValue("ttidable")) {
            msg.setParam("ttidable", true);
            msg.setParam("ttid", param.getString("ttid"));
        }
        if (param.containsKey("data")) {
            msg.setParam("data", param.get("data"));
        }
        if (param.containsKey("ext_headers") || param.containsKey("headers")) {
            // When both ext_headers and headers are given, ext_headers wins; either is sent as its
            // string form.
            msg.setParam("ext_headers", param.containsKey("ext_headers") ? param.get("ext_headers").toString() : param.get("headers").toString());
        }
        // These four are always set, even when absent: prefetch and expires may be null, and force
        // and setCache default to false.
        msg.setParam("prefetch", param.getJSONArray("prefetch"));
        msg.setParam("force", Boolean.valueOf(param.getBooleanValue("force")));
        msg.setParam("expires", param.getLong("expires"));
        msg.setParam("setCache", Boolean.valueOf(param.getBooleanValue("setCache")));
        // Every request carries the web view's user agent as x-ua.
        msg.setParam("x-ua", mWebView.getUserAgentString());
        return msg;
    }
}
