/*
 * Dispatches page calls to JS API plugins for one web view. callMethod looks up the plugin cached
 * under the call's name, creating and initializing one through PluginManager on first use. It then
 * runs that plugin and answers the page with an error when no plugin exists or execution fails.
 * The lifecycle methods forward to every cached plugin, and onDestroy empties the cache so later
 * calls get fresh instances.
 */
package com.taobao.trip.jsbridge;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.jsbridge.JsCallMethodContext;
import com.taobao.trip.h5container.log.LogHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The H5 container's bridge for one web view: finds the plugin registered for each call, makes one
 * instance per name for this web view, and passes the page lifecycle on to those instances.
 */
public class JsBridgeManager {
    private final IWebView webView;
    /**
     * Keyed by bridge name; it holds at most one plugin instance per name for this web view.
     */
    private final Map<String, JsApiPlugin> plugins = new ConcurrentHashMap<>();

    public JsBridgeManager(IWebView webView) {
        this.webView = webView;
    }

    public void callMethod(JsCallMethodContext context) {
        // Built first so that a name with no plugin still gets an answer through the failed
        // callback.
        JsCallBackContext callBackContext = new JsCallBackContext(context.succeedCallBack, context.failedCallBack);
        JsApiPlugin plugin = plugins.get(context.bridgeName);
        if (plugin == null) {
            plugin = PluginManager.getInstance().createPlugin(context.bridgeName);
            if (plugin == null) {
                LogHelper.e("JsBridgeManager", "no plugin for " + context.bridgeName);
                callBackContext.error("{\"errorCode\":\"no_method\"}");
                return;
            }
            // A null web view leaves the plugin with a null context.
            plugin.initialize(webView != null ? webView.getContext() : null, webView);
            plugins.put(context.bridgeName, plugin);
        }
        // Plugins always receive a JSONObject; a call without params gets an empty one.
        JSONObject params = context.params != null ? context.params : new JSONObject();
        if (!plugin.executeSafe(context.bridgeName, params, callBackContext)) {
            callBackContext.error("{\"errorCode\":\"execute_error\"}");
        }
    }

    public void onResume() {
        for (JsApiPlugin plugin : plugins.values()) {
            plugin.onResume();
        }
    }

    public void onPause() {
        for (JsApiPlugin plugin : plugins.values()) {
            plugin.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (JsApiPlugin plugin : plugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onGotoDataReset(Bundle bundle) {
        for (JsApiPlugin plugin : plugins.values()) {
            plugin.onGotoDataReset(bundle);
        }
    }

    public void onDestroy() {
        for (JsApiPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        plugins.clear();
    }
}
