/*
 * Exposes two bridge methods that relay web calls to Flutter. "fbroadcast" sends a named event,
 * which can be sticky, with a JSON data payload through FlutterUtil.broadcastEvent.
 * "fdispatch_event" invokes a named method on a biz channel. Each branch first checks its required
 * string params; if any is missing, it fails the callback with a message that echoes the call and
 * its JSON. A dispatch that asks for a result gives FlutterUtil a JsResultForwarder, which answers
 * the web callback later; any other dispatch succeeds at once.
 */
package com.taobao.trip.flutter.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.utils.FlutterUtil;

import app.bridge.PrefixedBuilderFactory;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * The two method names listed here are the only values of s that execute handles; any other name
 * ends in the final error branch.
 */
@JsApiMetaData(securityLevel = 0, method = {"fbroadcast", "fdispatch_event"})
@AutoService(JsApiPlugin.class)
public class FBroadcastPlugin extends JsApiPlugin {

    // Returns false only after an error reply has been sent, and true once the call has been
    // passed on to Flutter.
    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {

        if (TextUtils.equals("fbroadcast", s)) {
            String name = jsonObject.getString("name");
            // TextUtils.isEmpty treats an absent key (null) and an empty string alike as missing.
            if (TextUtils.isEmpty(name)) {
                jsCallBackContext.error(PrefixedBuilderFactory.newBuilder("Bridge call error, no required params \"name\" is provided! stack: \nBridge.call(\"fbroadcast\", ").append(jsonObject.toJSONString()).append(")").toString());
                return false;
            }

            // getBooleanValue gives false when is_sticky is absent, so broadcasts are non-sticky
            // by default; data is null when absent.
            boolean isSticky = jsonObject.getBooleanValue("is_sticky");
            JSONObject data = jsonObject.getJSONObject("data");

            FlutterUtil.broadcastEvent(name, isSticky, data);
            jsCallBackContext.success();
        } else if (TextUtils.equals("fdispatch_event", s)) {

            String biz = jsonObject.getString("biz");
            String name = jsonObject.getString("name");
            if (TextUtils.isEmpty(biz) || TextUtils.isEmpty(name)) {
                jsCallBackContext.error(PrefixedBuilderFactory.newBuilder("Bridge call error, no required params \"biz\" or \"name\" is provided! stack: \nBridge.call(\"fdispatch_event\", ").append(jsonObject.toJSONString()).append(")").toString());
                return false;
            }
            JSONObject data = jsonObject.getJSONObject("data");

            // 判断是否需要回调结果
            boolean needResult = jsonObject.getBooleanValue("need_result");
            // need_result defaults to false, so by default success is reported right after
            // invokeChannel returns, without waiting for a Flutter result.
            if (needResult) {
                FlutterUtil.invokeWithCallback(biz, name, data, new JsResultForwarder(this, jsCallBackContext));
            } else {
                FlutterUtil.invokeChannel(biz, name, data);

                jsCallBackContext.success();
            }

        } else {
            jsCallBackContext.error("No such bridge method: " + s);
            return false;
        }

        return true;
    }

    // Answers the web callback with the Flutter result serialized as a JSON string, and does so
    // only when FlutterUtil calls onResult.
    static class JsResultForwarder implements OnFlutterResult.OnResult {
        final JsCallBackContext callback;
        JsResultForwarder(FBroadcastPlugin plugin, JsCallBackContext context) {
            callback = context;
        }

        @Override // com.taobao.trip.flutter.OnFlutterResult.OnResult
        public void onResult(Object result) {
            callback.success(JSON.toJSONString(result));
        }
    }
}
