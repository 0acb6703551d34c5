package com.taobao.trip.flutter.plugins.zenvelix_webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.FlutterUtil;

import app.bridge.JsonBuilder;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.MethodCallback;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One web view embedded in a Flutter page. Each view has its own channel,
 * "zenvelix_flutter_webview_<viewId>": Dart registers the bridge methods it answers itself and
 * calls the web view's JS APIs through it.
 */
public class FlutterWebview implements PlatformView, MethodChannel.MethodCallHandler {
    final int viewId;
    final String uniqueId;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final MethodChannel methodChannel;
    /**
     * Bridge methods called from JavaScript that are forwarded to Dart instead of the JS API
     * plugins.
     */
    final Set<String> registeredMethods = new HashSet<>();
    TripWebview webView;

    FlutterWebview(Context context, BinaryMessenger messenger, int viewId, String uniqueId, Map args) {
        this.viewId = viewId;
        this.uniqueId = uniqueId;
        methodChannel = new MethodChannel(messenger, "zenvelix_flutter_webview_" + viewId);
        methodChannel.setMethodCallHandler(this);
        webView = new TripWebview(context);
        if (webView.getJsBridgeManager() != null) {
            webView.getJsBridgeManager().setMethodCallback(new DartMethodForwarder(this));
        }
        // The first page comes with the creation args; Dart can load others with reloadUrl.
        Object url = args.get("url");
        if (url instanceof String && !TextUtils.isEmpty((String) url)) {
            webView.loadUrl((String) url);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        UniApi.getLogger().d("FlutterWebview", String.format("viewId=%d, onMethodCall(%s, %s)", new Object[]{Integer.valueOf(viewId), call.method, call.arguments}));
        switch (call.method) {
            case "registerMethod":
                registeredMethods.add((String) call.argument("method"));
                result.success(null);
                break;
            case "unregisterMethod":
                registeredMethods.remove((String) call.argument("method"));
                result.success(null);
                break;
            case "callMethod":
                // Calls one of the web view's JS API plugins; its answer goes back to Dart as a
                // string, or as an error.
                String method = (String) call.argument("method");
                Object params = call.argument("params");
                JSONObject jsonParams = params instanceof String ? JSON.parseObject((String) params) : (JSONObject) JSON.toJSON(params);
                if (webView == null || webView.getJsBridgeManager() == null) {
                    replyError(this, result, "-1", "flutterWebview == null", null);
                    return;
                }
                webView.getJsBridgeManager().call(method, jsonParams, new JsSuccessRelay(this, result), new JsErrorRelay(this, result));
                break;
            default:
                result.notImplemented();
        }
    }

    static void replyError(FlutterWebview webview, MethodChannel.Result result, String errorCode, String errorMessage, Object errorDetails) {
        UniApi.getLogger().d("FlutterWebview.safeCallbackError", String.format("viewId=%d, errorCode=%s, errorMessage=%s", new Object[]{Integer.valueOf(webview.viewId), errorCode, errorMessage}));
        if (FlutterUtil.isMainThread()) {
            try {
                result.error(errorCode, errorMessage, errorDetails);
            } catch (Exception e) {
                UniApi.getLogger().e("FlutterWebview", e);
            }
        } else {
            webview.mainHandler.post(new ErrorReply(webview, result, errorCode, errorMessage, errorDetails));
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    /**
     * The web view is destroyed with its page (see FlutterWebviewFactory), not here.
     */
    @Override
    public void dispose() {
        UniApi.getLogger().d("FlutterWebview", "dispose: " + viewId);
    }

    void release() {
        methodChannel.setMethodCallHandler(null);
        registeredMethods.clear();
        webView = null;
    }

    /**
     * JS bridge handler for one FlutterWebview that forwards bridge calls to Dart over the view's
     * method channel.
     */
    static class DartMethodForwarder implements MethodCallback {
        final FlutterWebview webview;

        DartMethodForwarder(FlutterWebview webview) {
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
                        DartMethodForwarder.this.webview.methodChannel.invokeMethod(method, params.toJSONString(), new MethodChannel.Result() {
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

    /**
     * Relays a JavaScript success string to a pending Dart call.
     */
    static class JsSuccessRelay implements JsCallback {
        final FlutterWebview webview;
        final MethodChannel.Result channelResult;

        JsSuccessRelay(FlutterWebview webview, MethodChannel.Result result) {
            this.webview = webview;
            this.channelResult = result;
        }

        @Override
        public void onResult(String result) {
            FlutterWebview webview = this.webview;
            MethodChannel.Result finalResult = this.channelResult;
            UniApi.getLogger().d("FlutterWebview.safeCallbackSuccess", String.format("viewId=%d, result=%s", new Object[]{Integer.valueOf(webview.viewId), result}));

            // The channel result is answered on the main thread. It is called directly when already
            // there and posted otherwise. Exceptions from the reply are logged, not thrown.
            if(FlutterUtil.isMainThread()) {
                try {
                    finalResult.success(result);
                } catch (Exception e) {
                    UniApi.getLogger().e("FlutterWebview", e);
                }
            } else {
                webview.mainHandler.post(new SuccessReply(webview, finalResult, result));
            }
        }
    }

    /**
     * A JSON error object with errorCode is relayed as errorCode and errorMsg, with the whole object
     * as details. Anything else becomes code "-1", with the raw string as the message and "" as
     * details. For example, {"errorCode":"E1","errorMsg":"x"} gives ("E1", "x", object).
     */
    static class JsErrorRelay implements JsCallback {
        final FlutterWebview webview;
        final MethodChannel.Result channelResult;

        JsErrorRelay(FlutterWebview webview, MethodChannel.Result result) {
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

    /**
     * Runnable posted to deliver an error reply on the main thread.
     */
    static class ErrorReply implements Runnable {
        final MethodChannel.Result channelResult;
        final String errorCode;
        final String errorMessage;
        final Object errorDetails;

        ErrorReply(FlutterWebview webview, MethodChannel.Result result, String errorCode, String errorMessage, Object errorDetails) {
            this.channelResult = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public void run() {
            // An exception from the reply is logged so it does not escape the handler.
            try {
                channelResult.error(errorCode, errorMessage, errorDetails);
            } catch (Exception e) {
                UniApi.getLogger().e("FlutterWebview", e);
            }

        }
    }

    /**
     * Runnable posted to deliver a success reply on the main thread.
     */
    static class SuccessReply implements Runnable {
        final MethodChannel.Result channelResult;
        final String value;

        SuccessReply(FlutterWebview webview, MethodChannel.Result result, String value) {
            this.channelResult = result;
            this.value = value;
        }

        @Override
        public void run() {
            // An exception from the reply is logged, not rethrown.
            try {
                channelResult.success(value);
            } catch (Exception e) {
                UniApi.getLogger().e("FlutterWebview", e);
            }

        }
    }
}
