package com.taobao.trip.flutter.plugins.zenvelix_webview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallback;

import io.flutter.plugin.common.MethodChannel;

/**
 * A JSON error object with errorCode is relayed as errorCode and errorMsg, with the whole object
 * as details. Anything else becomes code "-1", with the raw string as the message and "" as
 * details. For example, {"errorCode":"E1","errorMsg":"x"} gives ("E1", "x", object).
 */
class FlutterWebview$7 implements JsCallback {
    final FlutterWebview webview;
    final MethodChannel.Result channelResult;

    FlutterWebview$7(FlutterWebview webview, MethodChannel.Result result) {
        this.webview = webview;
        this.channelResult = result;
    }

    @Override
    public void onResult(String resultString) {
        JSONObject result = null;
        try {
            result = JSON.parseObject(resultString);
        } catch (Exception e) {
            // Plain text is not JSON; it is sent as "-1" below.
        }
        if(result != null && result.containsKey("errorCode")) {
            String errorCode = result.getString("errorCode");
            String errorMsg = result.getString("errorMsg");
            FlutterWebview.replyError(this.webview, channelResult, errorCode, errorMsg, result);
        } else {
            FlutterWebview.replyError(this.webview, channelResult, "-1", resultString, "");
        }

    }
}
