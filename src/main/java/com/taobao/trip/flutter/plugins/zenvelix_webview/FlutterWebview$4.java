package com.taobao.trip.flutter.plugins.zenvelix_webview;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.bridge.JsonBuilder;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.MethodCallback;

import io.flutter.plugin.common.MethodChannel;

/**
 * JS bridge handler for one FlutterWebview that forwards bridge calls to Dart over the view's
 * method channel.
 */
class FlutterWebview$4 implements MethodCallback {
    final FlutterWebview webview;

    FlutterWebview$4(FlutterWebview webview) {
        this.webview = webview;
    }

    // Methods registered from Dart are forwarded over the channel; others are left to the default handling.
    @Override
    public boolean onCallMethod(final String method, final JSONObject params, final JsCallback successCallback, final JsCallback errorCallback) {
        if(this.webview.registeredMethods.contains(method)) {
            // Posted to the main handler because Flutter method channels must be invoked on the
            // platform main thread.
            this.webview.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // params travel as a JSON string. A null reply from Dart reaches JavaScript as
                    // "{}".
                    FlutterWebview$4.this.webview.methodChannel.invokeMethod(method, params.toJSONString(), new MethodChannel.Result() {
                        @Override
                        public void success(@Nullable Object result) {
                            if(result != null) {
                                successCallback.onResult(result.toString());
                            } else {
                                successCallback.onResult("{}");
                            }

                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            // Dart errors reach JavaScript as a JSON object with errorCode and
                            // errorMsg.
                            JSON response = JsonBuilder.buildJson("errorCode", errorCode, "errorMsg", errorMessage);
                            errorCallback.onResult(response.toJSONString());
                        }

                        // notImplemented answers neither callback, so the JavaScript call gets no
                        // result.
                        @Override
                        public void notImplemented() {
                        }
                    });
                }
            });
            // Returns at once; the callbacks fire later, when Dart answers.
            return false;
        } else {
            return true;
        }
    }
}
