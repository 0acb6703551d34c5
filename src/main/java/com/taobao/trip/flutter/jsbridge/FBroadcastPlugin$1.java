package com.taobao.trip.flutter.jsbridge;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.flutter.OnFlutterResult;

import mivevan.android.jsbridge.JsCallBackContext;

/**
 * Sends the Flutter result back to JS as JSON text. A null result becomes whatever fastjson makes
 * of null.
 */
class FBroadcastPlugin$1 implements OnFlutterResult.OnResult {
    final JsCallBackContext callback;
    FBroadcastPlugin$1(FBroadcastPlugin plugin, JsCallBackContext context) {
        callback = context;
    }

    @Override // com.taobao.trip.flutter.OnFlutterResult.OnResult
    public void onResult(Object result) {
        callback.success(JSON.toJSONString(result));
    }
}
