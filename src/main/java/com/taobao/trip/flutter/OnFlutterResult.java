/*
 * Handles the JS bridge method "on_flutter_result" by delivering data's "result" to a callback
 * waiting in resultCallbacks. The lookup key is "_event_" plus "_" plus "_callback_tag", e.g.
 * "pay_3". The entry is removed on delivery, so each callback fires at most once; unmatched keys
 * are ignored, and the method returns true either way.
 */
package com.taobao.trip.flutter;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@JsApiMetaData(
        method = "on_flutter_result",
        securityLevel = 0
)
@AutoService({JsApiPlugin.class})
public class OnFlutterResult extends JsApiPlugin {
    // Entries must be keyed in the same event_tag form. String concatenation turns a missing field
    // into "null", e.g. "pay_null".
    public static final Map<String, OnResult> resultCallbacks = new ConcurrentHashMap<>();

    public OnFlutterResult() {
    }

    @Override
    public boolean execute(String action, JSONObject data, JsCallBackContext context) {
        String _event = data.getString("_event_");
        String _callback_tag = data.getString("_callback_tag");
        String key = _event + "_" + _callback_tag;
        OnResult onResult = resultCallbacks.remove(key);
        if (onResult != null) {
            onResult.onResult(data.get("result"));
        }

        return true;
    }

    // Receives the raw "result" value, which may be null or any JSON type.
    public interface OnResult {
        void onResult(Object result);
    }
}
