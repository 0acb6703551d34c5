/*
 * Reports cache telemetry. Alarm methods build a map with bizType "base", page "fcache", the
 * monitor point and success and fail counts, commit an AppMonitor alarm and send the same map as
 * an FCacheMonitor event through the user tracker. Stat methods register their dimension and
 * measure sets with AppMonitor once per process, guarded by static flags, before committing. App
 * and main-control updates that have an error code are also mirrored through commitStat. Full-task
 * timing pairs startFullTaskUpdate with finishFullTaskUpdate through the shared fullTaskStart
 * field, and the finish runs a one-shot callback.
 */
package mivevan.android.fcache.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.download.FullTaskUpdateCallback;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MonitorUtil {

    /**
     * The three Registered flags ensure each stat point is registered with AppMonitor before its
     * first commit, and only once.
     */
    private static boolean fullTaskRegistered = false;
    private static FullTaskUpdateCallback fullTaskCallback;
    /**
     * Version and start time of the pending full-task update, overwritten by each start call.
     */
    private static Pair<String, Long> fullTaskStart = null;

    private static boolean appUpdateRegistered = false;

    private static boolean mainControlRegistered = false;

    public static void commitAlarmFailed(String monitorPoint, String errorCode, String errorMessage, Map extra) {
        Map<String, String> dimensionValueMap = new HashMap<>();
        dimensionValueMap.put("bizType", "base");
        dimensionValueMap.put("page", "fcache");
        dimensionValueMap.put("monitorPoint", monitorPoint);
        dimensionValueMap.put("successCount", "0");
        dimensionValueMap.put("failCount", "1");
        dimensionValueMap.put("errorCode", errorCode);
        dimensionValueMap.put("errorMsg", errorMessage);

        // With extra, its values are turned into strings and merged into the map, replacing base
        // keys of the same name. Extra also goes into the alarm as JSON.
        if (extra != null) {
            dimensionValueMap.putAll(ConvertUtils.stringifyMapValues(extra));
            AppMonitor.Alarm.commitFail("fcache", monitorPoint, JSON.toJSONString(extra), errorCode, errorMessage);
        } else {
            AppMonitor.Alarm.commitFail("fcache", monitorPoint, errorCode, errorMessage);
        }

        UniApi.getUserTracker().trackCommitEvent("FCacheMonitor", null, dimensionValueMap);

        FLog.logDebug("monitorAlarmCommitFailed", JSON.toJSONString(dimensionValueMap));
    }

    public static void commitAlarmSuccess(String monitorPoint, Map extra) {
        Map<String, String> dimensionValueMap = new HashMap<>();
        dimensionValueMap.put("bizType", "base");
        dimensionValueMap.put("page", "fcache");
        dimensionValueMap.put("monitorPoint", monitorPoint);
        dimensionValueMap.put("successCount", "1");
        dimensionValueMap.put("failCount", "0");

        // Success rows always carry successCount "1" and failCount "0", with extra merged in as
        // for failures.
        dimensionValueMap.putAll(ConvertUtils.stringifyMapValues(extra));

        AppMonitor.Alarm.commitSuccess("fcache", monitorPoint, JSON.toJSONString(extra));

        UniApi.getUserTracker().trackCommitEvent("FCacheMonitor", null, dimensionValueMap);

        FLog.logDebug("monitorAlarmCommitSuccess", JSON.toJSONString(dimensionValueMap));
    }

    public static FullTaskUpdateCallback getFullTaskCallback() {
        return fullTaskCallback;
    }

    public static String trimUrl(String url) {

        if (url != null) {
            url = FCacheUtil.stripQuery(url);
            if (url.indexOf("//") > 0) {
                url = url.substring(url.indexOf("//"));
            }
        }

        return url;

    }

    public static void setFullTaskCallback(FullTaskUpdateCallback fullTaskCallback) {
        MonitorUtil.fullTaskCallback = fullTaskCallback;
    }

    // 应用包更新监控

    private static void trackAppUpdateStat(String v, String appName, String fromAppVersion, String toAppVersion, String errorCode, long downloadTime, long totalTime) {
        if (!appUpdateRegistered) {
            appUpdateRegistered = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("v").addDimension("name").addDimension("errorCode")
                    .addDimension("fromv").addDimension("tov");
            AppMonitor.register("fcache", "app_update", MeasureSet.create().addMeasure("successCount")
                    .addMeasure("failCount").addMeasure("t").addMeasure("qt"), dimensionSet);
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("v", v);
        dimensionValueSet.setValue("name", appName);
        dimensionValueSet.setValue("errorCode", errorCode);
        dimensionValueSet.setValue("fromv", fromAppVersion);
        dimensionValueSet.setValue("tov", toAppVersion);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // A null errorCode marks success, giving successCount 1 and failCount 0; any code reverses
        // them.
        measureValueSet.setValue("successCount", errorCode == null ? 1 : 0);
        measureValueSet.setValue("failCount", errorCode == null ? 0 : 1);
        measureValueSet.setValue("t", downloadTime);
        measureValueSet.setValue("qt", totalTime);
        if (errorCode == null) {
            FLog.logDebugFormat("trackAppUpdate", "应用 %s 下载成功, 耗时：%d, 总耗时：%d, from = %s, to = %s", appName, downloadTime, totalTime, fromAppVersion, toAppVersion);
        } else {
            FLog.logDebugFormat("trackAppUpdate", "应用 %s 下载失败, errorcode: %s", appName, errorCode);
        }

        AppMonitor.Stat.commit("fcache", "app_update", dimensionValueSet, measureValueSet);

        // Only failures are mirrored to the user tracker.
        if (errorCode != null) {
            commitStat("app_update", dimensionValueSet, measureValueSet);
        }

    }

    public static void trackAppUpdateFailed(String version, String appName, String fromAppVersion, String toAppVersion, String errorCode) {
        // Failures record zero for both durations.
        trackAppUpdateStat(version, appName, fromAppVersion, toAppVersion, errorCode, 0, 0);
    }

    public static void trackAppUpdateSuccess(String version, String appName, String fromAppVersion, String toAppVersion, long downloadStartTime, long fullTaskStartTime) {
        // Both durations run to now: t from the download start and qt from the full-task start.
        trackAppUpdateStat(version, appName, fromAppVersion, toAppVersion, null, System.currentTimeMillis() - downloadStartTime, System.currentTimeMillis() - fullTaskStartTime);
    }

    // 全链路监控

    public static void finishFullTaskUpdate(String version) {
        Pair<String, Long> pair = fullTaskStart;
        // Skips a finish with no start or with a different version; start("2") then finish("1")
        // reports nothing. fullTaskStart is not cleared here, so a later matching finish still
        // reports.
        if (pair == null || !TextUtils.equals(version, pair.first)) {
            return;
        }
        long timeUsage = System.currentTimeMillis() - fullTaskStart.second;
        if (!fullTaskRegistered) {
            fullTaskRegistered = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("v");
            AppMonitor.register("fcache", "full_task_update", MeasureSet.create()
                    .addMeasure("t"), dimensionSet);
        }
        FLog.logDebugFormat("trackFullTaskUpdate", "全链路埋点 v：%s, 耗时：%d", version, timeUsage);
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("v", version);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("t", timeUsage);
        AppMonitor.Stat.commit("fcache", "full_task_update", dimensionValueSet, measureValueSet);

        FullTaskUpdateCallback callback = fullTaskCallback;
        // The callback runs once and is then cleared; a new one has to be set through
        // setFullTaskCallback.
        if (callback != null) {
            callback.onFinish();
            fullTaskCallback = null;
        }
    }

    public static void startFullTaskUpdate(String version) {
        fullTaskStart = new Pair<>(version, System.currentTimeMillis());
    }

    // 总控更新监控

    private static void trackMainControlUpdateStat(String version, String errorCode, long timeUsage, String detail) {
        if (!mainControlRegistered) {
            mainControlRegistered = true;
            DimensionSet dimensionSet = DimensionSet.create().addDimension("v").addDimension("errorCode").addDimension("channel");
            AppMonitor.register("fcache", "main_control_update", MeasureSet.create().addMeasure("successCount")
                    .addMeasure("failCount").addMeasure("t"), dimensionSet);
        }
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("v", version);
        dimensionValueSet.setValue("errorCode", errorCode);
        // The detail argument becomes the channel dimension.
        dimensionValueSet.setValue("channel", detail);
        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue("successCount", errorCode == null ? 1 : 0);
        measureValueSet.setValue("failCount", errorCode == null ? 0 : 1);
        measureValueSet.setValue("t", timeUsage);
        AppMonitor.Stat.commit("fcache", "main_control_update", dimensionValueSet, measureValueSet);

        if (errorCode != null) {
            commitStat("main_control_update", dimensionValueSet, measureValueSet);
        }

    }

    public static void trackMainControlUpdate(String version, String errorCode, String detail) {
        // Reports zero time; a null errorCode here still counts as a success.
        trackMainControlUpdateStat(version, errorCode, 0, detail);
    }

    public static void trackMainControlUpdateSuccess(String version, long startTime, String detail) {
        trackMainControlUpdateStat(version, null, System.currentTimeMillis() - startTime, detail);
    }

    /**
     * On success the version goes under "name" and errorMessage under "v" when they are non-empty.
     * A failure always commits code "-1" with an empty message.
     */
    public static void trackMainFileUpdate(boolean success, String version, String errorMessage) {
        if (success) {
            JSONObject extras = new JSONObject();
            if (!TextUtils.isEmpty(version)) {
                extras.put("name", version);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                extras.put("v", errorMessage);
            }
            AppMonitor.Alarm.commitSuccess("fcache", "main_file_update", extras.toJSONString());
        } else {
            AppMonitor.Alarm.commitFail("fcache", "main_file_update", "-1", "");
        }
    }

    public static void trackNoInitialize(String url) {

        if (url != null) {
            if (url.indexOf("?") > 0) {
                url = url.substring(0, url.indexOf("?"));
            }
        }

        AppMonitor.Counter.commit("fcache", "no_initialize", url, 1);

    }

    /**
     * On success the version goes under "t" and errorMeaasge under "rule" when non-empty. A
     * failure reports code "-1" with no extra.
     */
    public static void trackFetchMasterConfig(boolean success, String version, String errorMeaasge) {
        if (success) {
            JSONObject extras = new JSONObject();
            if (!TextUtils.isEmpty(version)) {
                extras.put("t", version);
            }
            if (!TextUtils.isEmpty(errorMeaasge)) {
                extras.put("rule", errorMeaasge);
            }
            commitAlarmSuccess("fetch_master_config", extras);
        } else {
            commitAlarmFailed("fetch_master_config", "-1", "", null);
        }
    }

    public static void trackResourceLoad(boolean success, FCacheRequest request, String moduleName, String providerName, String errorCode, String version) {

        JSONObject extras = new JSONObject();

        // request must be non-null; its referer and URL go through trimUrl, so the scheme and
        // query are dropped.
        if (!TextUtils.isEmpty(request.getReferer())) {
            extras.put("pageUrl", trimUrl(request.getReferer()));
        }

        String name = request.getCacheName();

        if (!TextUtils.isEmpty(name)) {
            // Keeps the first two dot segments: "a.b.c.d" gives "a.b", and a name without a dot is
            // kept whole.
            String[] names = name.split("\\.");
            if (names.length > 1) {
                name = names[0] + "." + names[1];
            }
            extras.put("spm", name);
        }

        extras.put("source", request.getSource().name());
        extras.put("url", trimUrl(request.getUrl()));
        if (!TextUtils.isEmpty(moduleName)) {
            extras.put("app", moduleName);
        }
        if (!TextUtils.isEmpty(providerName)) {
            extras.put("v", providerName);
        }
        extras.put("master_v", version);

        FLog.logDebugFormat("loadResource", "load_%s %s", success ? "success" : "fail", extras.toJSONString());

        if (success) {
            commitAlarmSuccess("res_load", extras);
        } else {
            // Failures carry errorCode with an empty message, plus the same extras.
            commitAlarmFailed("res_load", errorCode, "", extras);
        }

    }

    /**
     * Flattens a stat row into one tracker map: the base keys first, then every dimension value,
     * then every measure value turned into a string. A measure key replaces a dimension key of the
     * same name.
     */
    public static void commitStat(String namespace, DimensionValueSet dimensionSet, MeasureValueSet measureSet) {
        Map<String, String> dimensionValueMap = new HashMap<>();
        dimensionValueMap.put("bizType", "base");
        dimensionValueMap.put("page", "fcache");
        dimensionValueMap.put("monitorPoint", namespace);
        dimensionValueMap.putAll(dimensionSet.getMap());
        Map<String, MeasureValue> measureValueMap = measureSet.getMap();
        Iterator<String> keyIterator = measureValueMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            dimensionValueMap.put(key, String.valueOf(measureValueMap.get(key).getValue()));
        }

        UniApi.getUserTracker().trackCommitEvent("FCacheMonitor", null, dimensionValueMap);

        FLog.logDebug("trackStat", JSON.toJSONString(dimensionValueMap));
    }

}
