/*
 * Static helpers for the Flutter side of the app. Three senders share one pattern: check that the
 * FlutterBoost engine has an FbridgePlugin, build a fastjson payload on the calling thread, then
 * post to the main looper, fetch the plugin's channel and invoke a method, printing any exception.
 * invokeWithCallback also registers a reply callback under a unique tag. Other helpers strip a
 * navigation timestamp from route bundles, set up a JS bridge on the top activity, read config and
 * test for the main thread.
 */
package com.taobao.trip.flutter.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.taobao.trip.flutter.OnFlutterResult;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.SimpleJsBridgeImpl;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import app.bridge.JsonObjectFactory;

public class FlutterUtil {
    public static final Map<String, FlutterBoostRouteOptions> routeOptions = new HashMap<>();

    // Last callback tag handed out; only read and written on the main thread.
    private static long lastCallbackTag;

    /**
     * Removes "_fli_nav_time" both from the bundle itself and from the JSON string kept under
     * "__flutter_arguments__" inside the "url_param" map; a null bundle is ignored.
     */
    public static void stripNavTime(Bundle bundle) {
        if (bundle == null)
            return;
        if (bundle.containsKey("_fli_nav_time")) {
            bundle.remove("_fli_nav_time");
        }
        try {
            if (bundle.containsKey("url_param")) {
                HashMap urlParams = (HashMap) bundle.getSerializable("url_param");
                // A missing arguments entry, a bad cast or JSON that cannot be parsed throws here
                // and is only logged. The top-level key was already removed before the try.
                JSONObject params = JSON.parseObject(urlParams.get("__flutter_arguments__").toString());
                if(params.containsKey("_fli_nav_time"))
                    params.remove("_fli_nav_time");
                // The argument string is serialized again and written back, so the other keys in
                // it are kept.
                urlParams.put("__flutter_arguments__", params.toJSONString());
            }
        } catch (Exception e) {
            UniApi.getLogger().e("", e);
        }
    }

    public static void broadcastEvent(String key, boolean sticky, Map<? extends String, ? extends Object> params) {
        final FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && engine.getPlugins().get(FbridgePlugin.class) != null) {
            // Payload shape: broadcastEvent("fitrace", false, {title: "t"}) sends
            // {"name":"fitrace","sticky":false,"args":{"title":"t"}}; with null params the args
            // key is left out.
            final JSONObject json = JsonObjectFactory.jsonObjectOf("name", key);
            json.put("sticky", sticky);
            if (params != null) {
                JSONObject args = new JSONObject();
                args.putAll(params);
                json.put("args", args);
            }
            // Posted to the main looper because Flutter method channels must be invoked on the
            // platform thread; the plugin is looked up again when the task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FbridgePlugin plugin = (FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class);
                        plugin.getChannel().invokeMethod("fbroadcast", json.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void invokeChannel(final String alias, final String method, Map<? extends String, ? extends Object> params) {
        final FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && engine.getPlugins().get(FbridgePlugin.class) != null) {
            final JSONObject json = new JSONObject();
            if (params != null) {
                json.putAll(params);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        FbridgePlugin plugin = (FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class);
                        MethodChannel channel = plugin.getChannel();
                        // With alias "user" and method "login" the call goes to "user/login"; an
                        // empty or null alias sends the bare method name. The params form the
                        // whole payload, with no envelope around them.
                        if (!TextUtils.isEmpty(alias))
                            channel.invokeMethod(alias + "/" + method, json.toJSONString());
                        else
                            channel.invokeMethod(method, json.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void invokeWithCallback(final String alias, final String method, Map<? extends String, ? extends Object> params, final OnFlutterResult.OnResult result) {
        final FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null && engine.getPlugins().get(FbridgePlugin.class) != null) {
            final JSONObject json = new JSONObject();
            if (params != null) {
                json.putAll(params);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String methodName = method;
                        if (!TextUtils.isEmpty(alias))
                            methodName = alias + "/" + method;
                        // With no callback, the call is sent without a tag and nothing is
                        // registered.
                        if(result!=null) {
                            // The tag is the current time in milliseconds as a decimal string,
                            // moved forward when needed so that no two calls share one.
                            lastCallbackTag = Math.max(System.currentTimeMillis(), lastCallbackTag + 1);
                            // Example: a clock reading of 1000 with a last tag of 1000 gives tag
                            // 1001, stored under "user/login_1001". The same tag goes into the
                            // payload as _callback_tag, so the map key can be rebuilt from the
                            // method name and the tag.
                            String callbackTag = String.valueOf(lastCallbackTag);
                            OnFlutterResult.resultCallbacks.put(methodName + "_" + callbackTag, result);
                            json.put("_callback_tag", callbackTag);
                        }
                        FbridgePlugin plugin = (FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class);
                        MethodChannel channel = plugin.getChannel();
                        channel.invokeMethod(methodName, json.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void initJsBridge(JsApiPlugin plugin) {
        if (plugin != null) {
            // Binds the plugin to whatever activity is on top of the running page stack at call
            // time, using a new bridge and the name "flutter"; a null plugin does nothing.
            Activity topActivity = RunningPageStack.getTopActivity();
            SimpleJsBridgeImpl jsBridge = new SimpleJsBridgeImpl();
            jsBridge.setup(topActivity);
            plugin.initialize(topActivity, jsBridge, "flutter", JsBridgeLogger.getLogger());
        }
    }

    /**
     * A value of the "trip-flutter" config group, or defaultValue when the group has no such key.
     */
    public static String getConfig(String key, String defaultValue) {
        return UniApi.getConfigService().getString("trip-flutter", key, defaultValue);
    }

    public static boolean isMainThread() {
        // True only when the caller runs on the thread of the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
