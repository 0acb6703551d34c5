// Replacement for WindVane's JS bridge. The page calls window.WindVane.call(object, method, params, success, failure), which sends prompt("hybrid://object:token/method?params"); the web view hands the prompt here, the named plugin's execute runs with a WVCallBackContext, and its answer comes back to the page through evaluateJavascript. Plugins live per web view and get its pause, resume and destroy.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WVJsBridge {
    private static final String TAG = "WVJsBridge";
    private static final String SCHEME = "hybrid://";
    private static final WVJsBridge INSTANCE = new WVJsBridge();

    /** Defines window.WindVane once per page; answers arrive at onSuccess/onFailure by token. */
    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WindVane&&window.WindVane.__wvBridge)return;"
            + "var cbs={},seq=0;"
            + "window.WindVane={__wvBridge:true,"
            + "call:function(obj,method,param,success,failure){"
            + "var token=String(++seq);cbs[token]={s:success,f:failure};"
            + "var p=typeof param==='string'?param:JSON.stringify(param||{});"
            + "window.prompt('" + SCHEME + "'+obj+':'+token+'/'+method+'?'+p);},"
            + "onSuccess:function(token,res){var c=cbs[token];delete cbs[token];if(c&&typeof c.s==='function')c.s(res);},"
            + "onFailure:function(token,res){var c=cbs[token];delete cbs[token];if(c&&typeof c.f==='function')c.f(res);}"
            + "};})();";

    private final Map<IWVWebView, Map<String, WVApiPlugin>> mPlugins = Collections.synchronizedMap(new WeakHashMap<>());
    private volatile boolean mInitialized;

    private WVJsBridge() {
    }

    public static WVJsBridge getInstance() {
        return INSTANCE;
    }

    public static WVJsBridge b() {
        return getInstance();
    }

    public void init() {
        mInitialized = true;
    }

    public void c() {
        init();
    }

    /** Defines window.WindVane in the web view's current page. */
    public void injectBridgeScript(IWVWebView webView) {
        webView.evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    /**
     * Dispatches one "hybrid://object:token/method?params" message from the page. Returns false
     * when the message is not a bridge call.
     */
    public boolean callMethod(IWVWebView webView, String message) {
        if (webView == null || message == null || !message.startsWith(SCHEME)) {
            return false;
        }
        String rest = message.substring(SCHEME.length());
        int colon = rest.indexOf(':');
        int slash = colon < 0 ? -1 : rest.indexOf('/', colon);
        if (colon <= 0 || slash < 0) {
            TaoLog.e(TAG, "bad bridge call: " + message);
            return true;
        }
        String objectName = rest.substring(0, colon);
        String token = rest.substring(colon + 1, slash);
        String tail = rest.substring(slash + 1);
        int query = tail.indexOf('?');
        String methodName = query < 0 ? tail : tail.substring(0, query);
        String params = query < 0 ? "{}" : tail.substring(query + 1);

        WVCallBackContext callback = new WVCallBackContext(webView, token, objectName, methodName);
        WVApiPlugin plugin = getPlugin(webView, objectName);
        if (plugin == null) {
            TaoLog.e(TAG, "no plugin for " + objectName + "." + methodName);
            noHandler(callback);
            return true;
        }
        try {
            if (!plugin.execute(methodName, params, callback)) {
                TaoLog.e(TAG, "plugin " + objectName + " does not handle " + methodName);
                noHandler(callback);
            }
        } catch (Throwable t) {
            TaoLog.e(TAG, "plugin " + objectName + "." + methodName + " failed", t);
            WVResult result = new WVResult();
            result.addData("msg", String.valueOf(t.getMessage()));
            callback.error(result);
        }
        return true;
    }

    public void onPause(IWVWebView webView) {
        for (WVApiPlugin plugin : plugins(webView)) {
            plugin.onPause();
        }
    }

    public void onResume(IWVWebView webView) {
        for (WVApiPlugin plugin : plugins(webView)) {
            plugin.onResume();
        }
    }

    public void onDestroy(IWVWebView webView) {
        List<WVApiPlugin> plugins = plugins(webView);
        mPlugins.remove(webView);
        for (WVApiPlugin plugin : plugins) {
            plugin.onDestroy();
        }
    }

    private static void noHandler(WVCallBackContext callback) {
        WVResult result = new WVResult();
        result.setResult(WVResult.NO_HANDLER);
        callback.error(result);
    }

    private WVApiPlugin getPlugin(IWVWebView webView, String name) {
        Map<String, WVApiPlugin> byName;
        synchronized (mPlugins) {
            byName = mPlugins.get(webView);
            if (byName == null) {
                byName = new ConcurrentHashMap<>();
                mPlugins.put(webView, byName);
            }
        }
        WVApiPlugin plugin = byName.get(name);
        if (plugin == null) {
            plugin = WVPluginManager.createPlugin(name, webView);
            if (plugin != null) {
                byName.put(name, plugin);
            }
        }
        return plugin;
    }

    private List<WVApiPlugin> plugins(IWVWebView webView) {
        synchronized (mPlugins) {
            Map<String, WVApiPlugin> byName = mPlugins.get(webView);
            return byName == null ? Collections.<WVApiPlugin>emptyList() : new ArrayList<>(byName.values());
        }
    }
}
