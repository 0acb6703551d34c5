/*
 * Forwards performance data, given as a map, to AppMonitor. report first registers the module and
 * monitorPoint pair once per process, declaring the map's dimension and measure names. It then
 * commits this call's values. Both steps read the same four entries: module, monitorPoint,
 * dimensions and measures. The single shared instance holds the set of registered keys, so later
 * reports for the same pair reuse the first registration. Exceptions from either step are caught
 * and logged rather than passed to the caller.
 */
package com.taobao.trip.flutter.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Performance 性能点上报
 */
public class PerformanceUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1650803831);
    }

    private static final String logTag = PerformanceUtils.class.getSimpleName();

    private static final PerformanceUtils instance = new PerformanceUtils();
    /**
     * Holds the joined module and monitorPoint strings that have already been registered with
     * AppMonitor.
     */
    private Set<String> registeredKeys = new HashSet<>();

    public static PerformanceUtils getInstance() {
        if ($ipChange != null) {
            return (PerformanceUtils) $ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/utils/PerformanceUtils;", new Object[0]);
        }
        return instance;
    }

    private PerformanceUtils() {
    }

    /**
     * Expects module and monitorPoint, both read through toString, plus dimensions as a map from
     * name to value and measures as a map from name to a numeric value. Registration must come
     * before the commit.
     */
    public void report(Map<String, Object> data) {
        if ($ipChange != null) {
            $ipChange.ipc$dispatch("a.(Ljava/util/Map;)V", new Object[]{this, data});
            return;
        }
        if (data == null) {
            return;
        }

        try {
            register(data);
            commitStat(data);
        } catch (Exception e) {
            TLog.e(logTag, e.toString(), e);
        }
    }

    private void commitStat(Map<String, Object> data) {
        if ($ipChange != null) {
            $ipChange.ipc$dispatch("b.(Ljava/util/Map;)V", new Object[]{this, data});
            return;
        }
        // These entries are read without null checks. A missing entry, or a measure that is not a
        // number, throws here, and report catches and logs the exception, so that data point is
        // lost.
        Map measures = (Map) data.get("measures");
        Map dimensions = (Map) data.get("dimensions");
        String module = data.get("module").toString();
        String monitorPoint = data.get("monitorPoint").toString();

        DimensionValueSet dimensionValueSet = DimensionValueSet.b();
        Iterator iterator = dimensions.keySet().iterator();
        while (iterator.hasNext()) {
            String dimension = (String) iterator.next();
            dimensionValueSet.a(dimension, dimensions.get(dimension).toString());
        }
        MeasureValueSet measureValueSet = MeasureValueSet.a();
        iterator = measures.keySet().iterator();
        while (iterator.hasNext()) {
            String measure = (String) iterator.next();
            // Each measure passes through toString and then Double.valueOf, so 12, "12" and 12.5
            // all work, while "12ms" throws NumberFormatException.
            measureValueSet.a(measure, Double.valueOf(measures.get(measure).toString()));
        }
        AppMonitor.Stat.a(module, monitorPoint, dimensionValueSet, measureValueSet);

    }

    private void register(Map<String, Object> data) {
        if ($ipChange != null) {
            $ipChange.ipc$dispatch("c.(Ljava/util/Map;)V", new Object[]{this, data});
            return;
        }
        // Returns without registering when any required entry is missing; commitStat still runs
        // afterwards.
        if (data == null || data.get("module") == null || data.get("monitorPoint") == null || data.get("measures") == null || data.get("dimensions") == null) {
            return;
        }
        String module = data.get("module").toString();
        String monitorPoint = data.get("monitorPoint").toString();

        // For example, module "hotel" and monitorPoint "load" give the key "hotelload".
        String key = module + monitorPoint;
        //注册打点
        if (!registeredKeys.contains(key)) {
            Map measures = (Map) data.get("measures");
            Map dimensions = (Map) data.get("dimensions");

            //更新监控项
            MeasureSet measureSet = MeasureSet.a();
            DimensionSet dimensionSet = DimensionSet.a();

            if (dimensions != null) {
                Iterator iterator = dimensions.keySet().iterator();
                while (iterator.hasNext()) {
                    String key_ = (String) iterator.next();
                    dimensionSet.a(key_);
                }
            }

            if (measures != null) {
                Iterator iterator = measures.keySet().iterator();
                while (iterator.hasNext()) {
                    String key_ = (String) iterator.next();
                    measureSet.a(key_);
                }
            }
            // Only the names from the first report for a pair are registered. Dimensions or
            // measures that first appear in later reports for that pair are never declared.
            AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
            // Added only after AppMonitor.register returns, so if register throws, the pair is
            // registered again on the next report.
            registeredKeys.add(key);
        }
    }
}
