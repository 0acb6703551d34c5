/*
 * Relays Flutter calls on the "fbridge" method channel to a SimpleJsBridge that belongs to one
 * activity. Attaching to the engine creates the channel and registers for activity lifecycle
 * callbacks. Each activity the plugin is attached to gets one FbridgeRecord, kept in the
 * insertion-ordered records map. onMethodCall parses the arguments as JSON. It handles
 * "report_exception" itself and passes every other method to callBridge. callBridge picks the
 * bridge whose activity intent carries the same container unique id as the arguments, or else the
 * most recently added record, and maps the bridge's success and failure callbacks onto the channel
 * Result. Bridge events and calls toward Dart go back out through the same shared channel, and
 * lifecycle callbacks forward resume, pause and destroy to the matching bridge.
 */
package com.taobao.trip.fbridge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.JsEventCallback;
import mivevan.android.jsbridge.JsMethodCallback;
import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.logger.Logger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Flutter 的 jsbridge 插件
 *
 */
public class FbridgePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, Application.ActivityLifecycleCallbacks {
    private static final String TAG = FbridgePlugin.class.getSimpleName();

    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine; every FbridgeRecord sends its
     * outgoing calls through this single channel.
     */
    private MethodChannel channel;

    /**
     * Holds one record per activity. Insertion order matters: getJsBridge treats the last entry as
     * the newest page when no unique id matches. Entries are removed only in onActivityDestroyed.
     */
    private LinkedHashMap<Activity, FbridgeRecord> records = new LinkedHashMap<>();

    /**
     * Resolved from GetIt once, when the plugin is constructed.
     */
    private Logger logger = GetIt.get(Logger.class);

    public FbridgePlugin() {
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Flutter matches method channels by name, so the Dart side must use "fbridge" as well.
        // The lifecycle registration that follows lets resume, pause and destroy reach the bridges
        // of recorded activities.
        channel = new MethodChannel(binding.getBinaryMessenger(), "fbridge");
        channel.setMethodCallHandler(this);
        ((Application) binding.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The handler is cleared before the channel reference is dropped, so no further Dart calls
        // reach this instance.
        channel.setMethodCallHandler(null);
        channel = null;
        ((Application) binding.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {

        Activity activity = binding.getActivity();
        // Guards against a second bridge when the same Activity is attached again, for example
        // through onReattachedToActivityForConfigChanges; a new Activity instance still gets its
        // own record.
        if (!records.containsKey(activity)) {
            FbridgeRecord jsBridgeManager = new FbridgeRecord(activity);
            records.put(activity, jsBridgeManager);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Delegates to onDetachedFromActivity, which does nothing, so records survive detachment;
        // a record is cleaned up only when its activity is destroyed.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reuses the attach path; the containsKey guard there keeps the existing record for an
        // Activity that is already known.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        try {
            logger.log(TAG, String.format("fbridge.call(%s, %s)", call.method, call.arguments));
            // Missing arguments default to "{}", so parseObject yields an empty object and the
            // containsKey checks further on still work.
            String argStr = "{}";
            if (call.arguments != null) {
                argStr = call.arguments.toString();
            }

            JSONObject args = JSON.parseObject(argStr);
            // "report_exception" is handled locally and answered with success(null), without
            // involving any bridge.
            if (call.method.equals("report_exception")) {
                reportException(args);
                result.success(null);
            } else {
                callBridge(call.method, args, result);
            }
        } catch (Throwable t) {
            // Any failure, including a JSON parse error, answers with code "-3" so the Dart call
            // still completes.
            result.error("-3", "invoke error", null);
            logger.log(TAG, t);
        }
    }

    private void reportException(Map args) {
        // An explicit pageName wins. Otherwise the page is identified by the data URI of the
        // activity whose intent carries the same container unique id. If neither applies, the name
        // stays "unknow".
        String pageName = "unknow";
        if(args.containsKey("pageName")){
            pageName=args.get("pageName").toString();
        }else if(args.containsKey("__container_uniqueId_key__")){
            String uniqueId=args.get("__container_uniqueId_key__").toString();
            // The loop does not break, so when several activities match, the last one in insertion
            // order sets pageName.
            for (Activity activity : records.keySet()) {
                Intent intent = activity.getIntent();
                if(intent!=null&&TextUtils.equals(uniqueId,intent.getStringExtra("__container_uniqueId_key__"))){
                    pageName=activity.getIntent().getData().toString();
                }
            }
        }
        // Every report is committed as a failure alarm under "flutter"/"exception", carrying the
        // resolved page name and "-1".
        AppMonitor.Alarm.commitFail("flutter","exception",pageName,"-1","");
    }

    private void callBridge(String bridgeName, JSONObject params, @NonNull MethodChannel.Result result) {
        // Captured by both callbacks below so their log lines name the bridge method.
        final String fBridgeName = bridgeName;

        // The bridge is chosen on every call from the params, so calls from different Flutter
        // pages can reach different activities' bridges.
        JsBridge jsBridge = getJsBridge(params);
        if (jsBridge != null) {
            jsBridge.call(
                    bridgeName,
                    params, new JsCallback() {
                        @Override
                        public void onResult(String strResult) {
                            try {
                                logger.log(TAG, String.format("fbridge.onSuccess:%s, %s", fBridgeName, strResult));
                                // The bridge's result string is passed to Dart as is, without
                                // being parsed.
                                result.success(strResult);
                            } catch (Throwable t) {
                                logger.log(TAG, t);
                            }
                        }
                    }, new JsCallback() {
                        @Override
                        public void onResult(String resultError) {

                            try {
                                logger.log(TAG, String.format("fbridge.onFailed:%s, %s", fBridgeName, resultError));
                                JSONObject args = null;
                                try {
                                    // If parsing fails, args stays null and the generic error
                                    // branch below is used.
                                    args = JSON.parseObject(resultError);
                                } catch (Throwable parseError) {
                                    logger.log(TAG, parseError);
                                }
                                // A JSON error carrying errorCode, such as
                                // {"errorCode":"2","errorMsg":"x"}, becomes error("2","x",args);
                                // any other text, such as "timeout", becomes
                                // error("-1","timeout","").
                                if (args != null && args.containsKey("errorCode")) {
                                    String errorCode = args.getString("errorCode");
                                    String errorMsg = args.getString("errorMsg");
                                    result.error(errorCode, errorMsg, args);
                                } else {
                                    result.error("-1", resultError, "");
                                }
                            } catch (Throwable t) {
                                logger.log(TAG, t);
                            }
                        }
                    }
            );
        } else {
            logger.e(TAG, String.format("callBridge jsBridgeManager == null, bridgeName=%s, params=%s", bridgeName, params));
            // Reached only when records is empty; the caller gets the same "-3" code used for
            // exceptions in onMethodCall.
            result.error("-3", "invoke error", null);
        }

    }

    private JsBridge getJsBridge(JSONObject params) {

        // Matches the caller's container unique id against the same extra on each recorded
        // activity's launching intent.
        if (params.containsKey("__container_uniqueId_key__")) {
            String paramsActivityUniqueId = params.getString("__container_uniqueId_key__");
            for (Activity activity : records.keySet()) {
                Intent intent = activity.getIntent();
                if (intent.hasExtra("__container_uniqueId_key__")) {
                    String activityUniqueId = intent.getStringExtra("__container_uniqueId_key__");
                    logger.log(TAG, "getJsBridgeManager.activityUniqueId:" + activityUniqueId);

                    if (TextUtils.equals(paramsActivityUniqueId, activityUniqueId)) {
                        logger.log(TAG, "getJsBridgeManager.equals:" + paramsActivityUniqueId);
                        return records.get(activity).jsBridge;
                    }
                }

            }
        }
        // Logged at error level whenever the id is absent or matched no activity.
        logger.e(TAG, "getJsBridgeManager from ActivityStack");

        // 未匹配到时取最后加入的页面
        Activity activity = null;
        // Walking a LinkedHashMap to its end leaves the most recently inserted activity in the
        // variable.
        for (Map.Entry<Activity, FbridgeRecord> entry : records.entrySet()) {
            activity = entry.getKey();
        }

        if (activity != null) {
            return records.get(activity).jsBridge;
        }
        // Null is returned only when no activity has a record.
        return null;
    }

    /**
     * Static, so one stack is shared by every instance of the plugin in the process.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Every created activity is pushed here, including ones that never get a FbridgeRecord.
        activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Activities without a record are ignored; the same check guards pause and destroy.
        if (records.containsKey(activity)) {
            records.get(activity).jsBridge.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (records.containsKey(activity)) {
            records.get(activity).jsBridge.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Stack.remove drops the first matching occurrence of the activity.
        activityStack.remove(activity);

        if (records.containsKey(activity)) {
            // The bridge is told about the destruction before its record is removed, so it is
            // still reachable when onDestroy runs.
            records.get(activity).jsBridge.onDestroy();
            records.remove(activity);
        }

    }

    /**
     * Ties one activity to its own bridge. The record acts as that bridge's event and method
     * callback, forwarding both kinds of call to the shared channel, and it can receive activity
     * results for the activity.
     */
    public class FbridgeRecord implements JsEventCallback, JsMethodCallback, PluginRegistry.ActivityResultListener {
        private Activity activity;

        public SimpleJsBridge jsBridge;

        public FbridgeRecord(Activity activity) {
            this.activity = activity;

            // The bridge instance comes from GetIt and is then set up for this activity, with this
            // record installed as both of its callbacks.
            jsBridge = GetIt.get(SimpleJsBridge.class);
            jsBridge.setup(activity);
            jsBridge.setJsEventCallback((JsEventCallback) this);
            jsBridge.setJsMethodCallback((JsMethodCallback) this);

            // Only activities whose simple class name is exactly "TripFlutterActivity" or
            // "HomeFlutterActivity" get this listener, installed by reflection; other activities
            // do not route results through this record.
            if (StringUtils.equalsAny(activity.getClass().getSimpleName(), "TripFlutterActivity", "HomeFlutterActivity")) {
                ReflectionUtils.invokeMethod(activity, "setActivityResultListener", new Object[]{this});
            }
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // 将 Flutter 返回的结果 Map 转成普通 extras
            if (data != null && data.hasExtra("_flutter_result_")) {
                // A copy is edited, so the Intent passed in by the caller is left unchanged.
                Intent newData = new Intent(data);
                // The extra must hold a Map; its entries become ordinary extras, so a result map
                // {"id":"1"} ends up as an extra named "id".
                Bundle bundle = ConvertUtils.mapToBundle((Map) data.getSerializableExtra("_flutter_result_"));
                newData.removeExtra("_flutter_result_");
                newData.putExtras(bundle);
                data = newData;
            }
            jsBridge.onActivityResult(requestCode, resultCode, data);
            // Returns true for every result, including ones the bridge may not recognise.
            return true;
        }

        @Override
        public void call2Js(String method, String params) {

            // Sends the call to Dart under the bridge's method name, with params as a string;
            // fireEvent below uses the same path.
            channel.invokeMethod(method, params);
        }

        @Override
        public void fireEvent(String method, String params) {
            channel.invokeMethod(method, params);
        }
    }
}
