/*
 * Receives page-tracking events from Flutter and turns tab switches inside a Flutter page into
 * page enter and leave events for the current top activity, through TripUserTrack and UT page
 * properties. The processSpm call instead passes JSON descriptions of the previous and next tab to
 * TabAsPageTrackHooker. Each recognised method answers Dart once its work returns, and failures in
 * hookTabs are only logged.
 */
package com.taobao.trip.flutter_plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.app.tabaspage.FlutterTab;
import com.taobao.trip.common.app.tabaspage.TabAsPageTrackHooker;
import com.taobao.trip.common.util.TLog;
import com.ut.mini.UTPageHitHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class EbkPageTrackerPlugin implements MethodChannel.MethodCallHandler {
    public static EbkPageTrackerPlugin instance = null;
    private static final String TAG = EbkPageTrackerPlugin.class.getSimpleName();
    private Activity activity;
    private final Handler handler;

    public static void register(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix.ebk.flutter.page_tracker");
        EbkPageTrackerPlugin instance = new EbkPageTrackerPlugin(registrar.activity());
        channel.setMethodCallHandler(instance);
    }

    private EbkPageTrackerPlugin(Activity activity) {
        instance = this;
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Arguments arrive as a string-to-string map, and both tracking calls pass true, so a
        // leave always writes the skipbk page property first.
        if (call.method.equals("trackTabEnter")) {
            Map<String, String> params = (Map<String, String>) call.arguments;
            trackTabEnter(params, true);
            result.success(null);

        } else if (call.method.equals("trackTabLeave")) {
            Map<String, String> params = (Map<String, String>) call.arguments;
            trackTabLeave(params, true);
            result.success(null);
        } else if (call.method.equals("processSpm")) {
            Map<String, String> params = (Map<String, String>) call.arguments;
            hookTabs(params);
            // Dart receives "1" even when hookTabs returned early or logged a parse failure.
            result.success("1");
        } else {
            result.notImplemented();
        }
    }

    /**
     * Does nothing unless both last_tab_args and next_tab_args are present. Each holds a JSON
     * object that fastjson maps onto a FlutterTab, and any parse or hook exception is logged and
     * swallowed.
     */
    private void hookTabs(Map<String, String> values) {
        if (!values.containsKey("last_tab_args") || !values.containsKey("next_tab_args")) return;
        try {
            FlutterTab lastTab = JSONObject.parseObject(values.get("last_tab_args"), FlutterTab.class);
            FlutterTab nextTab = JSONObject.parseObject(values.get("next_tab_args"), FlutterTab.class);
            TabAsPageTrackHooker.hook(lastTab, nextTab);

        } catch (Exception e) {
            TLog.e(TAG, Log.getStackTraceString(e));
        }
    }


    /**
     * Builds the leave event's properties from the optional ut-map entry, a JSON object string
     * such as {"a":"1"} that becomes the single entry a=1. With needTransactionId, skipbk=1 is
     * written to the UT page properties before the leave is recorded. That write happens even when
     * no top activity exists and nothing gets tracked.
     */
    private void trackTabLeave(Map<String, String> args, boolean needTransactionId) {
        HashMap<String, String> utMap = new HashMap<>();
        if (args != null && args.containsKey("ut-map")) {
            String strUtMap = args.get("ut-map");

            Map<String, String> map = (HashMap<String, String>) JSON.parseObject(strUtMap, new TypeReference<Map<String, String>>() {
            });
            utMap.putAll(map);
        }
        if (needTransactionId) {
            HashMap<String, String> transactionIds = new HashMap<>();
            transactionIds.put("skipbk", "1");
            UTPageHitHelper.getInstance().updatePageProperties(transactionIds);
        }
        // The leave is attributed to whatever activity RunningPageStack reports on top, not to the
        // activity captured at registration. With none, the event is dropped silently.
        Activity topActivity = RunningPageStack.getTopActivity();
        if (topActivity != null) {
            TripUserTrack.getInstance().trackPageLeave(topActivity, utMap);
            TLog.d(TAG, "onTabFragmentPageLeave trackPageLeave " + this.getClass().getSimpleName() + " |  args = " + args);
        }
    }

    /**
     * Records the enter event only when a top activity exists and tabName is non-empty. The whole
     * argument map is passed as page properties, and pageSpmCnt is applied afterwards, as null
     * when the key is absent.
     */
    private void trackTabEnter(Map<String, String> args, boolean needTransactionId) {
        Activity topActivity = RunningPageStack.getTopActivity();
        String tabName = args.get("tabName");
        String pageSpmCnt = args.get("pageSpmCnt");
        if (topActivity != null && !TextUtils.isEmpty(tabName) && !TextUtils.isEmpty("pageSpm")) {
            TripUserTrack.getInstance().trackPageEnter(topActivity, tabName, args);
            TripUserTrack.getInstance().updatePageSpmCnt(topActivity, pageSpmCnt);
            TLog.d(TAG, "onTabFragmentPageEnter trackPageEnter " + this.getClass().getSimpleName() + " |  args = " + args);
        }
    }
}
