package com.taobao.trip.flutter.plugins.zenvelix_webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.FlutterUtil;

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
            webView.getJsBridgeManager().setMethodCallback(new FlutterWebview$4(this));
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
                webView.getJsBridgeManager().call(method, jsonParams, new FlutterWebview$6(this, result), new FlutterWebview$7(this, result));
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
            webview.mainHandler.post(new FlutterWebview$8(webview, result, errorCode, errorMessage, errorDetails));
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
}
