/*
 * Serves the Flutter "fbridge" method channel. Each call from Dart is logged and then refused,
 * handled here, or forwarded to a JsBridge. Names in unsupportedMethods get notImplemented. A
 * fixed set of names is answered directly: exception reports, config reads, environment flags, a
 * key-value cache and a device id. Every other name goes to callBridge, which looks for a bridge
 * in turn from the Flutter page with the call's container id, the registered pages, the top
 * Flutter page on the navigator stack, and finally a shared SimpleJsBridge. Bridge replies can
 * arrive off the main thread, so postSuccess and postError deliver them to Flutter on the main
 * thread.
 */
package com.taobao.trip.flutter.plugins.fbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.context.StaticContext;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

import app.bridge.TwoEntryMapFactory;

@AutoService(ZenvelixFlutterPlugin.class)
public class FbridgePlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine; getChannel returns null
     * outside that span.
     */
    private MethodChannel channel;
    /**
     * Fallback bridge, fetched and set up the first time callBridge needs it, then reused.
     */
    private SimpleJsBridge jsBridge;
    private List<String> unsupportedMethods = Arrays.asList("get_idfa", "swipe_back", "get_caid", "update_swipe_back_params");
    /**
     * Bound to the main looper so that posted replies run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MethodChannel getChannel() {
        return channel;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "fbridge");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Removes the handler before dropping the reference so that no further calls reach this
        // object.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            UniApi.getLogger().d("FbridgePlugin", String.format("fbridge.call(%s, %s)", call.method, call.arguments));
            // Checked before parsing, so these names never reach a bridge, whatever their
            // arguments.
            if (unsupportedMethods.contains(call.method)) {
                result.notImplemented();
                return;
            }
            Object arguments = call.arguments;
            // Arguments are parsed from their toString(); null arguments become an empty object,
            // so callBridge always receives non-null params. A parse failure is caught below and
            // answered with -3.
            JSONObject params = JSON.parseObject((arguments != null ? arguments.toString() : "{}"));
            String method = call.method;
            boolean handled = true;
            switch (method) {
                // Each case below answers result itself; only the default case leaves handled
                // false, which sends the call on to callBridge.
                case "report_exception":
                    reportException(params);
                    result.success(null);
                    break;
                case "getConfigs":
                    // getConfigs2 and getConfigValue cast call.arguments() to String themselves
                    // and have no catch of their own, so their failures reach the -3 reply below.
                    getConfigs2(call, result);
                    break;
                case "getConfig":
                    getConfigValue(call, result);
                    break;
                case "isPlatformDebuggable":
                    if (result != null) {
                        // The debuggable flag is sent as the string "true" or "false", not as a
                        // boolean.
                        result.success("" + EnvironUtils.isDebuggable());
                    }
                    break;
                case "getEnvironment":
                    if (result != null) {
                        result.success(UniApi.getEnvironment().getCurrentEnv().toString());
                    }
                    break;
                case "db_del":
                    // The db helpers catch their own Exceptions and reply -1, so only a
                    // non-Exception Throwable from them reaches the outer catch.
                    dbDelete(call, result);
                    break;
                case "db_add":
                    dbAdd(call, result);
                    break;
                case "db_get":
                    dbGet(call, result);
                    break;
                case "get_utdid":
                    result.success(UTUtdid.i(StaticContext.getContext()).g());
                    break;
                default:
                    handled = false;
                    break;
            }
            if (!handled) {
                callBridge(call.method, params, result);
            }
        } catch (Throwable e) {
            result.error("-3", "invoke error", null);
            UniApi.getLogger().e("FbridgePlugin", e);
        }
    }

    /**
     * Chooses a JsBridge and forwards the call, with success and failure callbacks that answer
     * result; params must be non-null, which onMethodCall ensures.
     */
    private void callBridge(final String bridgeName, JSONObject params, final MethodChannel.Result result) {
        // For a userTrack call with action enter, adds isflutter=1 to the inner params in place so
        // the bridge sees it; if the inner params are absent, nothing is added.
        if ("userTrack".equals(bridgeName) && "enter".equals(params.getString("action"))) {
            JSONObject paramsInner = params.getJSONObject("params");
            if (paramsInner != null) {
                paramsInner.put("isflutter", "1");
            }
        }
        JsBridge jsBridgeManager = null;
        boolean pageFound = false;
        // 优先根据 containerUniqueId 来获取当前的 jsbridge manager
        if (params.containsKey("__container_uniqueId_key__")) {
            String uniqueId = params.getString("__container_uniqueId_key__");
            // An id that is not in the page map falls through to the searches below, as if no id
            // had been given.
            TripFlutterPage tripFlutterPage = TripFlutterPageMap.getPages().get(uniqueId);
            if (tripFlutterPage != null) {
                jsBridgeManager = tripFlutterPage.getJsBridge();
                pageFound = true;
            }
        }

        // Without a matching page, each registered page is visited and the bridge of the last one
        // visited, in the map's iteration order, is kept.
        if (!pageFound) {
            for (Map.Entry<String, TripFlutterPage> elem : TripFlutterPageMap.getPages().entrySet()) {
                jsBridgeManager = elem.getValue().getJsBridge();
            }
        }

        // Reached only when no page is registered or the bridge kept from the loop is null.
        if (!pageFound && jsBridgeManager == null) {
            // 从最上层的Flutter页面来拿JsBridge
            Stack<ZenvelixPage> pageStack = UniApi.getNavigator().getPageStack();
            // Iterates from the end of the stack backwards (listIterator at size, then previous),
            // so the first Flutter page found is the most recently pushed one.
            for (ListIterator iterator = pageStack.listIterator(pageStack.size()); iterator.hasPrevious(); ) {
                ZenvelixPage tripPage = (ZenvelixPage) iterator.previous();
                if (tripPage instanceof TripFlutterPage) {
                    jsBridgeManager = ((TripFlutterPage) tripPage).getJsBridge();
                    break;
                }
            }

            if (jsBridgeManager == null) {
                // The shared bridge is fetched and set up with the application context only once,
                // then reused by later calls.
                if (jsBridge == null) {
                    jsBridge = GetIt.getService(SimpleJsBridge.class);
                    jsBridge.setup(StaticContext.getContext());
                }
                jsBridgeManager = jsBridge;
            }
        }
        if (jsBridgeManager != null) {
            // Either callback may run off the main thread; each hands its reply to postSuccess or
            // postError, and logs its own failures instead of rethrowing them.
            jsBridgeManager.call(bridgeName, params, new JsCallback() {
                @Override
                public void onResult(String s) {
                    try {
                        UniApi.getLogger().d("FbridgePlugin", String.format("fbridge.onSuccess:%s, %s", bridgeName, s));
                        postSuccess(FbridgePlugin.this, result, s);
                    } catch (Throwable e) {
                        UniApi.getLogger().e("FbridgePlugin", e);
                    }
                }
            }, new JsCallback() {
                @Override
                public void onResult(String error) {
                    try {
                        UniApi.getLogger().d("FbridgePlugin", String.format("fbridge.onFailed:%s, %s", bridgeName, error));
                        JSONObject dataObj = null;
                        try {
                            // Failure text is parsed as JSON where possible; text that is not JSON
                            // is logged and treated like text without an errorCode.
                            dataObj = JSON.parseObject(error);
                        } catch (Throwable parseError) {
                            UniApi.getLogger().e("FbridgePlugin", parseError);
                        }
                        // Example: error text "timeout" gives code -1, message "timeout" and
                        // details ""; {"errorCode":"2","errorMsg":"x"} gives code 2, message x,
                        // and the parsed object as details.
                        if (dataObj == null || !dataObj.containsKey("errorCode")) {
                            postError(FbridgePlugin.this, result, "-1", error, "");
                        } else {
                            String errorCode = dataObj.getString("errorCode");
                            String errorMsg = dataObj.getString("errorMsg");
                            postError(FbridgePlugin.this, result, errorCode, errorMsg, dataObj);
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().e("FbridgePlugin", e);
                    }
                }
            });
        } else {
            // With no bridge found, the call is logged and answered with an error.
            UniApi.getLogger().e("FbridgePlugin", String.format("callBridge jsBridgeManager == null, bridgeName=%s, params=%s", bridgeName, params));
            result.error("-3", "invoke error", null);
        }
    }

    /**
     * Commits one exception event to the tracker. The page is named by an explicit pageName, else
     * by the URL of the page with the container id, else by "unknow".
     */
    private void reportException(final Map params) {
        String pageName = "unknow";
        if (params.containsKey("pageName")) {
            // pageName takes precedence over the container id when both are present; a null value
            // here would throw, and onMethodCall turns that into -3.
            pageName = params.get("pageName").toString();
        } else if (params.containsKey("__container_uniqueId_key__")) {
            String uniqueId = params.get("__container_uniqueId_key__").toString();
            TripFlutterPage tripFlutterPage = TripFlutterPageMap.getPages().get(uniqueId);
            if (tripFlutterPage != null) {
                pageName = tripFlutterPage.getPageUrl();
            }
        }
        // Fixed counters record a single failure; only errorMsg varies, and it carries the page
        // name.
        Map paramsMap = TwoEntryMapFactory.newMap("bizType", "base", "page", "flutter");
        paramsMap.put("monitorPoint", "exception");
        paramsMap.put("successCount", "0");
        paramsMap.put("failCount", "1");
        paramsMap.put("errorCode", "-1");
        paramsMap.put("errorMsg", pageName);
        UniApi.getTracker().trackCommitEvent("FlutterMonitor", null, paramsMap);
    }

    /**
     * Replies with a JSON string whose data field is itself the config map serialized to JSON,
     * e.g. {"data":"{\"k\":\"v\"}","success":"true"}. A null map gives -1; missing arguments give
     * -2.
     */
    private void getConfigs2(final MethodCall call, final MethodChannel.Result result) {
        final String paramsJson = (String) call.arguments();
        if (null != paramsJson) {
            // The cast requires the arguments to parse to a JSON object; anything else throws and
            // is answered by onMethodCall's catch.
            final Map params = (Map) JSON.parse(paramsJson);
            String groupName = (String) params.get("groupName");
            Map<String, String> mapConfigs = UniApi.getConfigCenter().getConfigs(groupName);
            if (mapConfigs != null) {
                HashMap<Object, Object> data3 = new HashMap<>();
                data3.put("data", JSON.toJSONString(mapConfigs));
                data3.put("success", "true");
                result.success(JSON.toJSONString(data3));
            } else {
                result.error("-1", "result is null", null);
            }
        } else {
            result.error("-2", "params is null", null);
        }
    }

    /**
     * Reads one key with a default supplied by the caller and replies
     * {"success":"true","data":value} as a JSON string; -1 is sent only when the config center
     * returns null.
     */
    private void getConfigValue(final MethodCall call, final MethodChannel.Result result) {
        final String paramsJson = (String) call.arguments();
        if (null != paramsJson) {
            final Map params = (Map) JSON.parse(paramsJson);
            String groupName = (String) params.get("groupName");
            String key = (String) params.get("key");
            String defaultValue = (String) params.get("defaultValue");
            String config = UniApi.getConfigCenter().getString(groupName, key, defaultValue);
            if (config != null) {
                HashMap<Object, Object> data1 = new HashMap<>();
                data1.put("success", "true");
                data1.put("data", config);
                result.success(JSON.toJSONString(data1));
            } else {
                result.error("-1", "result is null", null);
            }
        } else {
            result.error("-2", "params is null", null);
        }
    }

    /**
     * 删除数据
     */
    private void dbDelete(final MethodCall call, final MethodChannel.Result result) {
        // Unlike the config helpers, the db helpers reply with a map rather than a JSON string.
        // They use -1 for an empty key and for any Exception, and -2 for empty arguments.
        try {
            final String paramsJson = (String) call.arguments();
            if (!TextUtils.isEmpty(paramsJson)) {
                Map params = (Map) JSON.parse(paramsJson);
                String key = (String) params.get("key");
                if (TextUtils.isEmpty(key)) {
                    result.error("-1", "key is empty", null);
                    return;
                }

                // The KVCache service is looked up through GetIt on each call rather than held in
                // a field.
                GetIt.getService(KVCache.class).delValue(key);

                HashMap<Object, Object> data2 = new HashMap<>();
                data2.put("success", "true");

                result.success(data2);
            } else {
                result.error("-2", "params is null", null);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("DBDel", e.getMessage(), e);
            result.error("-1", "invoke error", null);
        }
    }

    /**
     * 添加数据
     */
    private void dbAdd(final MethodCall call, final MethodChannel.Result result) {
        try {
            final String paramsJson = (String) call.arguments();
            if (!TextUtils.isEmpty(paramsJson)) {
                Map params = (Map) JSON.parse(paramsJson);
                String key = (String) params.get("key");
                String value = (String) params.get("value");
                // Both key and value must be non-empty, so an empty string cannot be stored
                // through this call.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    result.error("-1", "k-v is empty", null);
                    return;
                }

                GetIt.getService(KVCache.class).setKeyValue(key, value);

                HashMap<Object, Object> data1 = new HashMap<>();
                data1.put("success", "true");

                result.success(data1);
            } else {
                result.error("-2", "params is null", null);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("DBAdd", e.getMessage(), e);
            result.error("-1", "invoke error", null);
        }
    }

    /**
     * 获取数据
     */
    private void dbGet(final MethodCall call, final MethodChannel.Result result) {
        try {
            final String paramsJson = (String) call.arguments();
            if (!TextUtils.isEmpty(paramsJson)) {
                Map params = (Map) JSON.parse(paramsJson);
                String key = (String) params.get("key");
                if (TextUtils.isEmpty(key)) {
                    result.error("-1", "k is empty", null);
                    return;
                }

                // The reply is success even when the key has no entry; data then holds whatever
                // the cache returns for that key.
                String value = GetIt.getService(KVCache.class).getValueFromKey(key);

                HashMap<Object, Object> data3 = new HashMap<>();
                data3.put("success", "true");
                data3.put("data", value);

                result.success(data3);
            } else {
                result.error("-2", "params is null", null);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("DBGet", e.getMessage(), e);
            result.error("-1", "invoke error", null);
        }
    }

    /**
     * Compares threads directly so that replies made on the main thread are sent synchronously
     * instead of being posted.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Sends at once on the main thread, otherwise posts a SuccessReply to mainHandler; Flutter
     * requires replies to be sent on the platform's main thread.
     */
    static void postSuccess(final FbridgePlugin thisObj, final MethodChannel.Result result, final String s) {
        if (thisObj.isMainThread()) {
            result.success(s);
        } else {
            thisObj.mainHandler.post(new SuccessReply(thisObj, result, s));
        }
    }

    static void postError(final FbridgePlugin thisObj, final MethodChannel.Result result, final String errorCode, final String errorMessage, final Object errorDetails) {
        if (thisObj.isMainThread()) {
            result.error(errorCode, errorMessage, errorDetails);
        } else {
            thisObj.mainHandler.post(new ErrorReply(thisObj, result, errorCode, errorMessage, errorDetails));
        }
    }

    /**
     * Carries one error reply to the main thread; run logs exceptions from the reply rather than
     * letting them escape into the looper.
     */
    static class ErrorReply implements Runnable {
        final MethodChannel.Result result;
        final String errorCode;
        final String errorMessage;
        final Object errorDetails;

        ErrorReply(FbridgePlugin plugin, MethodChannel.Result result, String errorCode, String errorMessage, Object errorDetails) {
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                result.error(errorCode, errorMessage, errorDetails);
            } catch (Exception exception) {
                UniApi.getLogger().e("FbridgePlugin", exception);
            }
        }
    }

    /**
     * Same pattern as ErrorReply, carrying one success value to the main thread.
     */
    static class SuccessReply implements Runnable {
        final MethodChannel.Result result;
        final String value;

        SuccessReply(FbridgePlugin plugin, MethodChannel.Result result, String value) {
            this.result = result;
            this.value = value;
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                result.success(value);
            } catch (Exception exception) {
                UniApi.getLogger().e("FbridgePlugin", exception);
            }
        }
    }
}
