/*
 * Lets Dart control native web views that FlutterWebviewFactory creates for the
 * "zenvelix_flutter_webview" platform view type. onAttachedToEngine registers this instance on the
 * "zenvelix_webview_plugin" channel and registers the factory. onMethodCall first maps the method
 * name to a numeric action. For each action except close, it then finds the target view in the
 * factory's static webviews map by container id and view id. Each of those actions replies with a
 * value or null, or with error "-1" when no view is registered under the key; eval replies later,
 * from the JavaScript callback.
 */
package com.taobao.trip.flutter.plugins.zenvelix_webview;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import app.bridge.StringIntConcatenator;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

@AutoService({ZenvelixFlutterPlugin.class})
public class ZenvelixWebviewPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {
    public ZenvelixWebviewPlugin() {
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "zenvelix_webview_plugin");
        // This instance is the handler itself and keeps no fields, so each call works only from
        // its own arguments and the factory's map.
        channel.setMethodCallHandler(this);
        // Dart creates views of type "zenvelix_flutter_webview" through this factory. The methods
        // below look those views up in FlutterWebviewFactory.webviews.
        binding.getPlatformViewRegistry().registerViewFactory("zenvelix_flutter_webview", new FlutterWebviewFactory(binding.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        UniApi.getLogger().d("ZenvelixWebviewPlugin", String.format("onMethodCall(%s, %s)", new Object[]{call.method, call.arguments}));
        // Stays -1 for unknown method names, which then land in the default branch below. The
        // numbers are labels used only inside this method; for example "reloadUrl" maps to 7 and
        // "eval" to 5.
        int action = -1;
        switch(call.method) {
            case "stopLoading":
                action = 1;
                break;
            case "reload":
                action = 2;
                break;
            case "canGoBack":
                action = 3;
                break;
            case "reloadUrl":
                action = 7;
                break;
            case "eval":
                action = 5;
                break;
            case "back":
                action = 4;
                break;
            case "close":
                action = 6;
                break;
            case "getUrl":
                action = 0;
                break;
            default:
                break;
        }

        // Web views are registered under "<container id>_<view id>"
        String containerId;
        int viewId;
        String key;
        Map webviews;
        FlutterWebview flutterWebview;
        // Every case except 6 repeats the same lookup, so a view is reachable only if the factory
        // stored it under exactly this container id and view id.
        switch(action) {
            case 0:
                containerId = (String)call.argument("__container_uniqueId_key__");
                // viewId must arrive as an Integer; if it is missing, the unboxing throws
                // NullPointerException before any lookup.
                viewId = ((Integer)call.argument("viewId")).intValue();
                webviews = FlutterWebviewFactory.webviews;
                key = StringIntConcatenator.concatWithInt(containerId, "_", viewId);
                // The static map is cast to HashMap for the lookup. A miss yields null, which
                // leads to the error branch.
                flutterWebview = (FlutterWebview)((HashMap)webviews).get(key);
                if(flutterWebview != null) {
                    // Replies with the URL the WebView currently reports, which may itself be
                    // null.
                    result.success(flutterWebview.webView.getUrl());
                } else {
                    result.error("-1", "flutterWebview == null", null);
                }
                break;
            case 1:
                containerId = (String)call.argument("__container_uniqueId_key__");
                viewId = ((Integer)call.argument("viewId")).intValue();
                webviews = FlutterWebviewFactory.webviews;
                key = StringIntConcatenator.concatWithInt(containerId, "_", viewId);
                flutterWebview = (FlutterWebview)((HashMap)webviews).get(key);
                if(flutterWebview != null) {
                    flutterWebview.webView.stopLoading();
                    result.success(null);
                } else {
                    result.error("-1", "flutterWebview == null", null);
                }
                break;
            case 2:
                containerId = (String)call.argument("__container_uniqueId_key__");
                viewId = ((Integer)call.argument("viewId")).intValue();
                webviews = FlutterWebviewFactory.webviews;
                key = StringIntConcatenator.concatWithInt(containerId, "_", viewId);
                flutterWebview = (FlutterWebview)((HashMap)webviews).get(key);
                if(flutterWebview != null) {
                    flutterWebview.webView.reload();
                    result.success(null);
                } else {
                    result.error("-1", "flutterWebview == null", null);
                }
                break;
            case 3:
                containerId = (String)call.argument("__container_uniqueId_key__");
                viewId = ((Integer)call.argument("viewId")).intValue();
                webviews = FlutterWebviewFactory.webviews;
                key = StringIntConcatenator.concatWithInt(containerId, "_", viewId);
                flutterWebview = (FlutterWebview)((HashMap)webviews).get(key);
                if(flutterWebview != null) {
                    // The boolean is boxed so it can be sent over the channel.
                    result.success(Boolean.valueOf(flutterWebview.webView.canGoBack()));
                } else {
                    result.error("-1", "flutterWebview == null", null);
                }
                break;
            case 4:
                containerId = (String)call.argument("__container_uniqueId_key__");
                viewId = ((Integer)call.argument("viewId")).intValue();
                webviews = FlutterWebviewFactory.webviews;
                key = StringIntConcatenator.concatWithInt(containerId, "_", viewId);
                flutterWebview = (FlutterWebview)((HashMap)webviews).get(key);
                if(flutterWebview != null) {
                    flutterWebview.webView.back();
                    result.success(null);
                } else {
                    result.error("-1", "flutterWebview == null", null);
                }
                break;
            case 5:
                containerId = (String)call.argument("__container_uniqueId_key__");
                viewId = ((Integer)call.argument("viewId")).intValue();
                // The script text is read before the lookup and passed unchanged to
                // evaluateJavascript.
                String code = (String)call.argument("code");
                webviews = FlutterWebviewFactory.webviews;
                key = StringIntConcatenator.concatWithInt(containerId, "_", viewId);
                flutterWebview = (FlutterWebview)((HashMap)webviews).get(key);
                if(flutterWebview != null) {
                    // The reply is deferred: result.success runs only when the WebView delivers
                    // the script's result, which arrives as a JSON-encoded string.
                    flutterWebview.webView.evaluateJavascript(code, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            String response = (String)o;
                            result.success(response);
                        }
                    });
                } else {
                    result.error("-1", "flutterWebview == null", null);
                }
                break;
            case 6:
                // Close touches no view and only acknowledges the call.
                result.success(null);
                break;
            case 7:
                containerId = (String)call.argument("__container_uniqueId_key__");
                viewId = ((Integer)call.argument("viewId")).intValue();
                webviews = FlutterWebviewFactory.webviews;
                key = StringIntConcatenator.concatWithInt(containerId, "_", viewId);
                flutterWebview = (FlutterWebview)((HashMap)webviews).get(key);
                if(flutterWebview != null) {
                    String url = (String)call.argument("url");
                    // A null or empty url is rejected with error "-1" before anything loads, even
                    // though the view exists.
                    if(url != null && !url.isEmpty()) {
                        // The headers map is passed through to loadUrl as Dart sent it.
                        Map headers = (Map)call.argument("headers");
                        flutterWebview.webView.loadUrl(url, headers);
                        result.success(null);
                    } else {
                        result.error("-1", "url is null or empty", null);
                    }
                } else {
                    result.error("-1", "flutterWebview == null", null);
                }
                break;
            default:
                // Method names not matched by the first switch leave action at -1 and end here.
                result.notImplemented();
        }

    }
}
