/*
 * Wraps AppMonitor reporting for the "fcache" module: timing stats for the full update chain,
 * master control table updates and per-app updates, plus alarms and a counter for resource loads,
 * missing initialization and master config fetches. Each stat point is registered lazily on its
 * first report, guarded by its own static flag. The full chain timing relies on shared static
 * state: trackFullTaskUpdateStart stores a version and start time, and trackFullTaskUpdateEnd
 * reports only when it sees the same version, then fires and clears the registered callback. Start
 * must therefore be called before end for anything to be reported.
 */
package com.zenvelix.android.fcache.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.zenvelix.android.fcache.download.FullTaskUpdateCallback;
import com.zenvelix.android.fcache.log.FLog;

public class MonitorUtil {
    /**
     * Callback fired by trackFullTaskUpdateEnd after a matching end is reported; it is cleared
     * afterwards, so each setter call yields at most one onFinish.
     */
    private static FullTaskUpdateCallback fullTaskCallback;

    /**
     * Registration flags, one per stat point; each is set on the first report so that later
     * reports skip AppMonitor.register.
     */
    private static boolean mainControlRegistered = false;
    private static boolean appUpdateRegistered = false;
    private static boolean fullTaskRegistered = false;

    public static FullTaskUpdateCallback getFullTaskUpdateCallback() {
        return fullTaskCallback;
    }

    public static void setFullTaskUpdateCallback(FullTaskUpdateCallback callback) {
        MonitorUtil.fullTaskCallback = callback;
    }

    /**
     * Version and start time in milliseconds recorded by trackFullTaskUpdateStart; null until the
     * first start, so an end before any start reports nothing.
     */
    private static Pair<String, Long> fullTaskStart = null;

    /**
     * 全链路的耗时统计
     * @param t         耗时
     * @param version   版本号
     */
    private static void reportFullTaskUpdate(String version, long t) {
        if (!fullTaskRegistered) {
            // The flag is set before registering, so registration is attempted only once even if
            // register throws.
            fullTaskRegistered = true;
            DimensionSet dimensionSet = DimensionSet.a().a("v");
            MeasureSet measureSet = MeasureSet.a().a("t");
            AppMonitor.register("fcache", "full_task_update", measureSet, dimensionSet);
        }
        FLog.d("trackFullTaskUpdate", "全链路埋点 v：%s, 耗时：%d", version, t);

        // The "v" dimension carries the version that both start and end agreed on.
        DimensionValueSet dimensionValueSet = DimensionValueSet.b();
        dimensionValueSet.a("v", version);

        MeasureValueSet value = MeasureValueSet.a();
        value.a("t", t);
        AppMonitor.Stat.a("fcache", "full_task_update", dimensionValueSet, value);
    }

    /**
     * 记录全链路的开始时间及版本号
     */
    public static void trackFullTaskUpdateStart(String version) {
        // A new start replaces any earlier one, so only the most recent version and start time are
        // matched by the end call.
        fullTaskStart = new Pair<>(version, System.currentTimeMillis());
    }

    /**
     * 记录全链路完成的时间，版本号与开始时一致时才上报
     */
    public static void trackFullTaskUpdateEnd(String newVersion) {
        if (fullTaskStart == null) {
            return;
        }

        // TextUtils.equals treats two nulls as equal, so a null start version is matched by a null
        // end version; a different version returns without reporting.
        if (!TextUtils.equals(newVersion, fullTaskStart.first)) {
            return;
        }

        // Elapsed time since the recorded start, e.g. a start for "v2" at 1000 ms and an end for
        // "v2" at 4500 ms reports t = 3500.
        long t = System.currentTimeMillis() - fullTaskStart.second;
        reportFullTaskUpdate(newVersion, t);

        if (fullTaskCallback != null) {
            // The callback runs only after the stat is sent, and is nulled so it cannot fire
            // twice.
            fullTaskCallback.onFinish();
            fullTaskCallback = null;
        }
    }

    /**
     * 主控表更新
     * @param version       新版本
     * @param errorCode     错误码
     * @param t             耗时
     * @param channel       渠道
     */
    private static void reportMainControlUpdate(String version, String errorCode, long t, String channel) {
        if (!mainControlRegistered) {
            mainControlRegistered = true;
            DimensionSet dimensionSet = DimensionSet.a()
                    .a("v")
                    .a("errorCode")
                    .a("channel");
            MeasureSet measureSet = MeasureSet.a()
                    .a("successCount")
                    .a("failCount")
                    .a("t");
            AppMonitor.register("fcache", "main_control_update", measureSet, dimensionSet);
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.b();
        dimensionValueSet.a("v", version);
        dimensionValueSet.a("errorCode", errorCode);
        dimensionValueSet.a("channel", channel);

        MeasureValueSet value = MeasureValueSet.a();
        // Success and failure are derived from errorCode alone: null gives successCount 1 and
        // failCount 0, while "E1" gives successCount 0 and failCount 1.
        value.a("successCount", errorCode == null ? 1.0 : 0.0);
        value.a("failCount", errorCode == null ? 0.0 : 1.0);
        value.a("t", t);
        AppMonitor.Stat.a("fcache", "main_control_update", dimensionValueSet, value);
    }

    /**
     * 主控表更新失败
     *
     * @param version       拉取的版本号
     * @param errorCode     错误码
     */
    public static void trackMainControlUpdateFailed(String version, String errorCode, String channel) {
        // Failures carry a duration of 0, so t only reflects the time taken by successful updates.
        reportMainControlUpdate(version, errorCode, 0, channel);
    }

    /**
     * 主控表更新成功
     * @param version       更新到的版本号
     * @param startTime     请求主控表接口的开始时间
     */
    public static void trackMainControlUpdateSuccess(String version, long startTime, String channel) {
        // Duration is measured from the caller's startTime up to this call; a null errorCode marks
        // the report as a success.
        reportMainControlUpdate(version, null, System.currentTimeMillis() - startTime, channel);
    }

    /**
     * 应用纬度
     * @param version       新的版本号
     * @param appName       应用名称
     * @param fromVersion   从哪个版本升级
     * @param toVersion     升级到哪个版本
     * @param errorCode     错误码
     * @param t             内置离线包更新耗时
     * @param totalTime     全链路耗时
     */
    private static void reportAppUpdate(String version, String appName, String fromVersion,
                                        String toVersion, String errorCode, long t, long totalTime) {
        if (!appUpdateRegistered) {
            appUpdateRegistered = true;
            DimensionSet dimensionSet = DimensionSet.a()
                    .a("v")
                    .a("name")
                    .a("errorCode")
                    .a("fromv")
                    .a("tov");
            MeasureSet measureSet = MeasureSet.a()
                    .a("successCount")
                    .a("failCount")
                    .a("t")
                    .a("qt");
            AppMonitor.register("fcache", "app_update", measureSet, dimensionSet);
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.b();
        dimensionValueSet.a("v", version);
        dimensionValueSet.a("name", appName);
        dimensionValueSet.a("errorCode", errorCode);
        dimensionValueSet.a("fromv", fromVersion);
        dimensionValueSet.a("tov", toVersion);

        MeasureValueSet value = MeasureValueSet.a();
        // Counts follow the same null-errorCode rule as the main control stat.
        value.a("successCount", errorCode == null ? 1.0 : 0.0);
        value.a("failCount", errorCode == null ? 0.0 : 1.0);
        value.a("t", t);
        value.a("qt", totalTime);

        if (errorCode == null) {
            FLog.d("trackAppUpdate", "应用 %s 下载成功, 耗时：%d, 总耗时：%d, from = %s, to = %s", appName, t, totalTime, fromVersion, toVersion);
        } else {
            FLog.d("trackAppUpdate", "应用 %s 下载失败, errorcode: %s", appName, errorCode);
        }
        AppMonitor.Stat.a("fcache", "app_update", dimensionValueSet, value);
    }

    /**
     * 记录内置离线包更新失败
     * @param version       新的主控表版本
     * @param appName       离线包名称
     * @param fromVersion   从哪个版本升级
     * @param toVersion     升级到哪个版本
     * @param errorCode     更新失败的错误码
     */
    public static void trackAppUpdateFailed(String version, String appName,
                                          String fromVersion, String toVersion,
                                          String errorCode) {
        // Failed app updates report both durations as 0.
        reportAppUpdate(version, appName, fromVersion, toVersion, errorCode, 0, 0);
    }

    /**
     * 记录内置离线包更新成功
     * @param version       新的主控表版本
     * @param appName       离线包名称
     * @param fromVersion   从哪个版本升级
     * @param toVersion     升级到哪个版本
     * @param startTime     内置离线包更新开始时间
     * @param fullTaskStart 全链路开始时间
     */
    public static void trackAppUpdateSuccess(String version, String appName,
                                             String fromVersion, String toVersion,
                                             long startTime, long fullTaskStart) {
        // t runs from the app's own start and qt from the full chain start, both measured up to
        // now.
        reportAppUpdate(version, appName, fromVersion, toVersion, null,
                System.currentTimeMillis() - startTime,
                System.currentTimeMillis() - fullTaskStart);
    }

    /**
     * 记录离线包的加载异常
     * @param success   是否加载成功
     * @param url       资源的绝对路径
     * @param appName   离线包名称
     * @param version   离线包版本
     * @param page      来源页面
     * @param errorMessage 加载失败的错误信息
     * @param masterVersion 主控表版本号
     */
    public static void trackResourceLoad(boolean success, String url, String appName,
                                         String version, String page,
                                         String errorMessage, String masterVersion) {
        JSONObject arg = new JSONObject();
        if (!TextUtils.isEmpty(page)){
            arg.put("page", page);
        }
        if (url != null) {
            if (url.indexOf("?") > 0) {
                url = url.substring(0, url.indexOf("?"));
            }
            if (url.indexOf("//") > 0) {
                url = url.substring(url.indexOf("//"));
            }
        }
        arg.put("url", url);
        arg.put("app", appName);
        arg.put("v", version);
        arg.put("master_v", masterVersion);

        String argString = arg.toJSONString();

        // Successes and failures go to the same "res_load" point; only the failing form also
        // passes errorMessage.
        if (success) {
            AppMonitor.Alarm.a("fcache", "res_load", argString);
        } else {
            AppMonitor.Alarm.a("fcache", "res_load", argString, errorMessage, "");
        }
    }

    /**
     * 记录离线包未初始化，用于监控
     */
    public static void trackNoInitialize(String url) {
        // Only the query is stripped here; the scheme is kept, unlike in trackResourceLoad.
        if (url != null && url.indexOf("?") > 0) {
            url = url.substring(0, url.indexOf("?"));
        }
        // Adds 1.0 per call under the trimmed url as the counter's argument.
        AppMonitor.Counter.a("fcache", "no_initialize", url, 1.0);
    }

    /**
     * 记录拉取主控表接口的调用情况
     */
    public static void trackFetchMasterConfig(boolean success, String timestamp, String ruleName) {
        if (success) {
            JSONObject args = new JSONObject();
            if (!TextUtils.isEmpty(timestamp)) {
                args.put("t", timestamp);
            }
            if (!TextUtils.isEmpty(ruleName)) {
                args.put("rule", ruleName);
            }
            AppMonitor.Alarm.a("fcache", "fetch_master_config", args.toJSONString());
        } else {
            // A failed fetch sends the fixed code "-1" without the timestamp or rule arguments.
            AppMonitor.Alarm.a("fcache", "fetch_master_config", "-1", "");
        }
    }
}
