/*
 * Routes method calls from a web page to plugin objects and reports each outcome through success
 * and failure callbacks. call() builds a per-call context and lets an optional method hook and an
 * auth check stop the call. It then resolves the plugin through getEntry() and hands the context
 * to startCall(), either on the main thread or on a shared four-thread pool, as the plugin's
 * metadata directs. startCall() wraps the caller's callbacks so each result is also logged,
 * recorded on the inspector bridge and sent to the web view's track adapter. Plugin instances are
 * created lazily, cached by class name and sent every lifecycle event forwarded here. setup() must
 * run before call().
 */
package mivevan.android.jsbridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.h5inspector.model.Bridge;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.logger.AppLogger;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The annotation adds a service-loader entry so this class can be found as a JsBridge
 * implementation.
 */
@AutoService(JsBridge.class)
public class JsBridgeImpl implements JsBridge {
    /**
     * Status codes passed to startCall(). A value other than these three falls through to the
     * default branch, and no callback fires.
     */
    public static final int CALL_EXECUTE = 0;
    public static final int NO_PERMISSION = 2;
    public static final int NO_METHOD = 3;
    /**
     * Passed to each plugin's initialize(). When it equals "flutter", error payloads also carry
     * the method and params.
     */
    protected String mHost = "webview";
    /**
     * Bound to the main looper, so main-thread plugin calls made from other threads are posted
     * through it.
     */
    protected Handler mHandler;
    protected IWebView mWebview;
    /**
     * Keyed by plugin class name, not by method name, so methods mapped to the same class share
     * one instance. It is a concurrent map because getEntry() runs on whatever thread calls
     * call().
     */
    protected Map<String, JsApiPlugin> mPluginsObjList;
    protected JsApiAuthCheck mApiAuthCheck;
    protected MethodCallback mMethodCallback;
    /**
     * Static, so the pool is shared by every bridge instance. At most four background plugin calls
     * run at once in the process, and further calls queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Set only when setup() receives the imported WebView type. Only then does each call get an
     * inspector Bridge record.
     */
    protected DebugHelper debugHelper;
    /**
     * Handed to every per-call logger so call logs can be linked to the owner's log id.
     */
    protected String parentLogId;
    /**
     * Method names parsed in the constructor from the config center's skip_track_bridge entry.
     */
    protected List<String> skipTrackBridge;

    /**
     * State for one call. It is built in call() and captured by the callback wrappers made in
     * startCall(), so each call needs its own instance. bridge stays null without a debugHelper,
     * and pluginInstance stays null when the method is unknown.
     */
    class JsCallMethodContext {
        long startTime;
        String method;
        JSONObject params;
        JsCallback succeedCallBack;
        JsCallback failedCallBack;
        JsApiPlugin pluginInstance;
        String pageUrl;
        Bridge bridge;
        AppLogger logger;
    }

    public JsBridgeImpl() {
        mHandler = new Handler(Looper.getMainLooper());
        mPluginsObjList = new ConcurrentHashMap<>();
        // The default "[]" gives an empty list when the config key is absent.
        skipTrackBridge = JSON.parseArray(
                UniApi.getConfigCenter().getString("zenvelix_unicorn", "skip_track_bridge", "[]"),
                String.class
        );
    }

    /**
     * Checks run in a fixed order: hook, then auth, then plugin lookup. A hook returning false
     * ends the call silently with no callback invoked. An auth failure or an unknown method still
     * reports an error through failedCallBack.
     */
    @Override
    public void call(String method, JSONObject params, JsCallback succeedCallBack, JsCallback failedCallBack) {
        if (mWebview == null) {
            throw new RuntimeException("未调用setup()");
        }

        JsCallMethodContext cm = new JsCallMethodContext();
        cm.startTime = System.currentTimeMillis();
        cm.method = method;
        cm.pageUrl = mWebview.getUrl();
        // Null params become an empty object so startCall() can call toJSONString() without
        // checks.
        cm.params = params == null ? new JSONObject() : params;
        cm.succeedCallBack = succeedCallBack;
        cm.failedCallBack = failedCallBack;
        // Each call gets its own logger with a new sequential id, so its start and finish lines
        // can be grouped.
        cm.logger = JsBridgeLogger.newLogger(parentLogId);

        // The hook receives the original params, which may be null, and not the substituted empty
        // object.
        if (mMethodCallback != null && !mMethodCallback.onCallMethod(method, params, succeedCallBack, failedCallBack)) {
            cm.logger.d("callMethod", "hook: " + cm.method);
            return;
        }

        // After setup() the default check accepts every method, so this rejects a call only when a
        // custom check has been installed.
        if (mApiAuthCheck != null && !mApiAuthCheck.apiAuthCheck(mWebview, method)) {
            cm.logger.e("callMethod", "安全较验：权限不足, 无法调用, " + cm.method);
            // Permission failures are reported synchronously on the calling thread. No plugin is
            // looked up or created.
            startCall(NO_PERMISSION, cm);
            return;
        }

        // Lookup, and any first-time creation and initialize() of the plugin, happen on the
        // calling thread before dispatch.
        cm.pluginInstance = getEntry(cm.logger, cm.method);
        if (cm.pluginInstance != null) {
            JsApiMetaData metaData = cm.pluginInstance.getClass().getAnnotation(JsApiMetaData.class);
            // A plugin annotated with runOnMainThread runs inline if already on the main thread,
            // and is otherwise posted. A plugin with no annotation, or with the flag false, goes
            // to the pool.
            if (metaData != null && metaData.runOnMainThread()) {
                if (isOnMainThread()) {
                    startCall(CALL_EXECUTE, cm);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startCall(CALL_EXECUTE, cm);
                        }
                    });
                }
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        startCall(CALL_EXECUTE, cm);
                    }
                });
            }
        } else {
            // An unknown method is reported synchronously on the calling thread.
            startCall(NO_METHOD, cm);
        }
    }

    @Override
    public JsApiPlugin getEntry(String method) {
        // Uses the shared module logger, since there is no per-call logger here.
        return getEntry(JsBridgeLogger.getLogger(), method);
    }

    protected boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JsBridgeLogger.d("onActivityResult", "requestCode: %d, resultCode: %d", requestCode, resultCode);
        // Only plugins already created by an earlier call receive lifecycle events; unresolved
        // methods have no instance yet.
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.onDestroy();
            }
        }
        // After clearing, the next call for any method creates and initializes a fresh plugin
        // instance.
        mPluginsObjList.clear();
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.onGotoDataReset(bundle);
            }
        }
    }

    @Override
    public void onPause() {
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.onPause();
            }
        }
    }

    @Override
    public void enable() {
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.enable();
            }
        }
    }

    @Override
    public void disable() {
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.disable();
            }
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.onRestoreState(savedInstanceState);
            }
        }
    }

    @Override
    public void onResume() {
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                plugin.onResume();
            }
        }
    }

    @Override
    public void setHost(String host) {
        // Plugins created earlier keep the host they were initialized with. Error payloads read
        // mHost at the time of each call.
        mHost = host;
    }

    @Override
    public void setJSAPIAuthCheck(JsApiAuthCheck check) {
        // Survives setup() if set before it, because setup() installs the accept-all check only
        // when none is present.
        mApiAuthCheck = check;
    }

    @Override
    public void setMethodCallback(MethodCallback callback) {
        mMethodCallback = callback;
    }

    @Override
    public void setParentLogId(String logId) {
        parentLogId = logId;
    }

    @Override
    public void setup(IWebView view) {
        // Must run before call(), which throws while mWebview is null; getEntry() also reads the
        // web view's context.
        mWebview = view;
        if (mApiAuthCheck == null) {
            mApiAuthCheck = new JsApiAuthCheck() {
                @Override
                public boolean apiAuthCheck(IWebView webView, String method) {
                    return true;
                }
            };
        }

        if (mWebview instanceof WebView){
            debugHelper = ZenvelixInspectorManager.getInstance().createForWebView((WebView) mWebview);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request) {
        // The first plugin to return a non-null response wins. Which one that is depends on the
        // map's iteration order, which is not defined.
        for (Object pluginObj : mPluginsObjList.values()) {
            if (pluginObj instanceof JsApiPlugin) {
                JsApiPlugin plugin = (JsApiPlugin) pluginObj;
                WebResourceResponse response = plugin.shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
            }
        }
        return null;
    }

    /**
     * Runs on whichever thread call() dispatched to. It logs the start, opens the inspector record
     * and tracks the start, then either reports an error or runs the plugin, according to status.
     */
    protected void startCall(int status, final JsCallMethodContext cm) {
        cm.logger.d("callStart", "method: " + cm.method + ", params: " + cm.params.toJSONString());

        if (debugHelper != null) {
            cm.bridge = debugHelper.createBridge(cm.method, cm.params.toString());
        }

        // track types: 0 = start, 1 = success, 2 = failure
        if (mWebview.getTrackAdapter() != null) {
            mWebview.getTrackAdapter().callBridge(cm.method, 0, null);
        }

        // Each wrapper invokes the caller's callback first, then logs, updates the inspector
        // record and tracks the outcome. Because the wrappers capture cm, results delivered later
        // from any thread still update this call.
        JsCallBackContext callBackContext = new JsCallBackContext(
                cm.pageUrl,
                cm.method,
                cm.params,
                new JsCallback() {
                    @Override
                    public void onResult(String result) {
                        if (cm.succeedCallBack != null) {
                            cm.succeedCallBack.onResult(result);
                        }
                        cm.logger.d("callFinish", "method: " + cm.method + ", result: " + result);
                        if (cm.bridge != null) {
                            cm.bridge.setResult(true, result);
                        }

                        if (mWebview.getTrackAdapter() != null) {
                            mWebview.getTrackAdapter().callBridge(cm.method, 1, result);
                        }
                    }
                }, new JsCallback() {
            @Override
            public void onResult(String result) {
                if (cm.failedCallBack != null) {
                    cm.failedCallBack.onResult(result);
                }
                cm.logger.e("callFinish", "method: " + cm.method + ", result: " + result);
                if (cm.bridge != null) {
                    cm.bridge.setResult(false, result);
                }

                if (mWebview.getTrackAdapter() != null) {
                    mWebview.getTrackAdapter().callBridge(cm.method, 2, result);
                }
            }
        });

        switch (status) {
            // For example, method "x" on page U with host "flutter" yields errorCode
            // no_permission, url U, method x and params as JSON. Passing true also reports the
            // failure to JsBridgeTracker.
            case NO_PERMISSION: {
                CallBackResult result = new CallBackResult();
                result.addData("errorCode", "no_permission");
                result.addData("url", cm.pageUrl);
                if (mHost.equals("flutter")) {
                    result.addData("method", cm.method);
                    result.addData("params", cm.params.toJSONString());
                }
                callBackContext.error(result, true);
            }
            break;
            case NO_METHOD: {
                CallBackResult result = new CallBackResult();
                result.addData("errorCode", "no_method");
                result.addData("url", cm.pageUrl);
                if (mHost.equals("flutter")) {
                    result.addData("method", cm.method);
                    result.addData("params", cm.params.toJSONString());
                }
                callBackContext.error(result, true);
            }
            break;
            case CALL_EXECUTE: {
                // A false return from executeSafe, or a missing plugin, is reported as
                // execute_error. On true this method sends nothing, so a result reaches the page
                // only if the plugin uses callBackContext.
                boolean result = cm.pluginInstance != null && cm.pluginInstance.executeSafe(cm.method, cm.params, callBackContext);
                if (!result) {
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("errorCode", "execute_error");
                    callBackResult.addData("url", cm.pageUrl);
                    if (mHost.equals("flutter")) {
                        callBackResult.addData("method", cm.method);
                        callBackResult.addData("params", cm.params.toJSONString());
                    }
                    callBackContext.error(callBackResult, true);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Maps the method to a class name through PluginManager, reuses a cached instance if one
     * exists, and otherwise creates one, initializes it with the web view's context, host and
     * logger, and caches it. Returns null for an unregistered method. When creation yields no
     * plugin, nothing is cached, so a later call tries again.
     */
    protected JsApiPlugin getEntry(AppLogger logger, String method) {
        JsApiPlugin pluginInstance = null;

        String pluginClassName = PluginManager.getInstance().getPluginClassName(method);
        if (pluginClassName != null) {
            if (mPluginsObjList.containsKey(pluginClassName)) {
                pluginInstance = mPluginsObjList.get(pluginClassName);
            } else {
                Object pluginObj = PluginManager.getInstance().get(method);
                if (pluginObj instanceof JsApiPlugin) {
                    pluginInstance = (JsApiPlugin) pluginObj;
                    pluginInstance.initialize(mWebview.getContext(), mWebview, mHost, logger);
                    mPluginsObjList.put(pluginClassName, pluginInstance);
                } else {
                    logger.e("getEntry", "插件类型错误：" + method);
                }
            }
        } else {
            logger.e("getEntry", "找不到插件类：" + method);
        }
        return pluginInstance;
    }
}
