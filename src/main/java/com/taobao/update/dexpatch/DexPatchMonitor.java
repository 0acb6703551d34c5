/*
 * Reports dexpatch stage events to AppMonitor under the "dexpatch"/"efficiency" point, which the
 * static initializer registers once. Flags and timestamps are kept in the private "dexpatch"
 * SharedPreferences so that each event combination is reported only once. reportUpdates hands each
 * hot and cold item to reportStage, which skips repeats through checkAndMarkReported, measures
 * reboot_time for cold patches from the stored install time, and lets recordTime keep arrive and
 * reboot timestamps. reportFailure sends a separate detail map through AtlasMonitor. The static
 * initializer reads its context from DexPatchManager, so that manager must already hold a context
 * when this class is first used.
 */
package com.taobao.update.dexpatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.atlas.util.log.impl.AtlasMonitor;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.atlas.update.model.UpdateInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DexPatchMonitor {
    public static Context appContext;
    public static SharedPreferences preferences;

    static {
        DimensionSet dimensionSet = DimensionSet.a();
        // These dimension names and the two measure names are the keys reportStage fills on every
        // report.
        DimensionSet dimensionSet2 = dimensionSet.a("toVersion").a("bundleName").a("stage").a("success").a("patch_type").a("error_code").a("error_msg").a("disk_size");
        AppMonitor.register("dexpatch", "efficiency", MeasureSet.a().a("elapsed_time").a("reboot_time"), dimensionSet2);
        appContext = DexPatchManager.getInstance().getContext();
        preferences = appContext.getSharedPreferences("dexpatch", Context.MODE_PRIVATE);
    }

    public static void reportStage(boolean hot, boolean success, String stage, String bundleName, int errorCode, long version) {
        // The repeat check keys on hot, bundle, stage, version and success, so a failed and a
        // later successful report of the same stage count as different events.
        if (!checkAndMarkReported(hot, version, bundleName, stage, success)) {
            DimensionValueSet dimensionValues = DimensionValueSet.b().a("toVersion", String.valueOf(version))
                    .a("bundleName", bundleName)
                    .a("stage", stage)
                    .a("success", success ? "true" : "false")
                    .a("patch_type", hot ? "hot" : "cold")
                    .a("error_code", String.valueOf(errorCode))
                    .a("disk_size", "0");
            // Both measures start at 0, and only a cold reboot with a known install time
            // overwrites reboot_time.
            MeasureValueSet measureValues = MeasureValueSet.a().a("elapsed_time", 0.0d).a("reboot_time", 0.0d);
            if (!hot) {
                if (preferences != null) {
                    if ("install".equals(stage)) {
                        // The install time is stored per version, for example under
                        // "install_time_5" for version 5, so a later reboot report can measure the
                        // gap.
                        preferences.edit().putLong("install_time_" + version, System.currentTimeMillis()).apply();
                    } else if ("reboot".equals(stage)) {
                        long installTime = preferences.getLong("install_time_" + version, -1);
                        // The default of -1 means no install was recorded, and reboot_time then
                        // stays 0; an install at 1,000,000 ms and a reboot at 1,060,000 ms give
                        // 60000.
                        if (installTime > 0) {
                            measureValues.a("reboot_time", (double) (System.currentTimeMillis() - installTime));
                        }
                    }
                }
            }
            // Unlike the checks above, these stage names are compared without regard to case.
            if ("arrive".equalsIgnoreCase(stage) || "reboot".equalsIgnoreCase(stage)) {
                recordTime(version, stage);
            }
            AppMonitor.Stat.a("dexpatch", "efficiency", dimensionValues, measureValues);
        }
    }

    private static void recordTime(long version, String stage) {
        if (preferences != null) {
            if ("arrive".equalsIgnoreCase(stage)) {
                // Stores "<version>-<arriveMillis>-", for example "7-1000-", and a later reboot
                // appends its own time to give "7-1000-5000".
                preferences.edit().putString("time_" + version, version + "-" + System.currentTimeMillis() + "-").apply();
            } else if ("reboot".equalsIgnoreCase(stage)) {
                String string = preferences.getString("time_" + version, "");
                // A reboot with no stored arrive entry writes nothing.
                if (!TextUtils.isEmpty(string)) {
                    preferences.edit().putString("time_" + version, string + System.currentTimeMillis()).apply();
                }
            }
        }
    }

    /**
     * All items share one stage and success value and always report error code 0; a null list is
     * skipped.
     */
    public static void reportUpdates(String stage, boolean success, List<UpdateInfo.Item> hotItems, List<UpdateInfo.Item> coldItems) {
        if (hotItems != null) {
            for (UpdateInfo.Item item : hotItems) {
                reportStage(true, success, stage, item.name, 0, item.dexpatchVersion);
            }
        }
        if (coldItems != null) {
            for (UpdateInfo.Item item : coldItems) {
                reportStage(false, success, stage, item.name, 0, item.dexpatchVersion);
            }
        }
    }

    // Returns whether this event was already reported; marks it as reported otherwise.
    private static boolean checkAndMarkReported(boolean hot, long version, String bundleName, String stage, boolean success) {
        // The key has the form "false_bundleA_install_5_true"; unlike reportStage and recordTime,
        // this method does no null check on preferences.
        String key = hot + "_" + bundleName + "_" + stage + "_" + version + "_" + success;
        boolean reported = preferences.getBoolean(key, false);
        if (!reported) {
            preferences.edit().putBoolean(key, true).apply();
        }
        return reported;
    }

    /**
     * Clears every key in the file, including the reported flags, so events already sent can be
     * reported again.
     */
    public static void clearRecords() {
        preferences.edit().clear().apply();
    }

    /**
     * The new Exception labeled "reportDetail" is passed to AtlasMonitor along with the map and is
     * never thrown.
     */
    static void reportFailure(String module,String bundleName,long version,String errMsg){
        Map<String,Object> map=new HashMap<String, Object>(3);
        map.put("bundleName",bundleName);
        map.put("patchVersion",String.valueOf(version));
        map.put("errMsg",errMsg);
        AtlasMonitor.getInstance().report(module,map,new Exception("reportDetail"));
    }
}
