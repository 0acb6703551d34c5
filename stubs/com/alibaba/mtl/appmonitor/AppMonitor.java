// Replacement for the app monitor: logs each alarm, counter and stat through android.util.Log (tag
// "AppMonitor") and keeps the registered monitor points (measures and dimensions).
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppMonitor {

    private static final String TAG = "AppMonitor";

    private static final class Point {
        final MeasureSet measures;
        final DimensionSet dimensions;

        Point(MeasureSet measures, DimensionSet dimensions) {
            this.measures = measures;
            this.dimensions = dimensions;
        }
    }

    private static final Map<String, Point> POINTS = new HashMap<>();
    private static volatile boolean logEnabled;
    private static volatile Map<String, String> realTimeDebug;

    private AppMonitor() {
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null, false);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        register(module, monitorPoint, measures, dimensions, false);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
        synchronized (POINTS) {
            POINTS.put(module + "/" + monitorPoint, new Point(measures, dimensions));
        }
        if (logEnabled) {
            Log.d(TAG, "register " + module + "/" + monitorPoint + " dimensions=" + dimensions);
        }
    }

    /** Registers by measure and dimension names. */
    public static void register(String module, String monitorPoint, String[] measures, String[] dimensions, boolean isCommitDetail) {
        DimensionSet dimensionSet = DimensionSet.create();
        if (dimensions != null) {
            for (String dimension : dimensions) {
                dimensionSet.addDimension(dimension);
            }
        }
        register(module, monitorPoint, MeasureSet.a(measures == null ? null : Arrays.asList(measures)), dimensionSet, isCommitDetail);
    }

    public static void enableLog(boolean enabled) {
        logEnabled = enabled;
    }

    /** Real-time debugging sends to a remote debug server; here the switch is only kept. */
    public static void turnOnRealTimeDebug(Map<String, String> params) {
        realTimeDebug = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public static void turnOffRealTimeDebug() {
        realTimeDebug = null;
    }

    private static Point point(String module, String monitorPoint) {
        synchronized (POINTS) {
            return POINTS.get(module + "/" + monitorPoint);
        }
    }

    public static class Alarm {

        private Alarm() {
        }

        public static void commitSuccess(String module, String monitorPoint) {
            success(module, monitorPoint, null);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            success(module, monitorPoint, arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            fail(module, monitorPoint, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            fail(module, monitorPoint, arg, errorCode, errorMsg);
        }

        /** As commitSuccess(module, monitorPoint). */
        public static void a(String module, String monitorPoint) {
            success(module, monitorPoint, null);
        }

        /** As commitSuccess(module, monitorPoint, arg). */
        public static void a(String module, String monitorPoint, String arg) {
            success(module, monitorPoint, arg);
        }

        /** As commitFail(module, monitorPoint, errorCode, errorMsg). */
        public static void a(String module, String monitorPoint, String errorCode, String errorMsg) {
            fail(module, monitorPoint, null, errorCode, errorMsg);
        }

        /** As commitFail(module, monitorPoint, arg, errorCode, errorMsg). */
        public static void a(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            fail(module, monitorPoint, arg, errorCode, errorMsg);
        }

        /** As commitSuccess(module, monitorPoint). */
        public static void b(String module, String monitorPoint) {
            success(module, monitorPoint, null);
        }

        /** As commitFail(module, monitorPoint, arg, errorCode, errorMsg). */
        public static void b(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            fail(module, monitorPoint, arg, errorCode, errorMsg);
        }

        /** As commitSuccess(module, monitorPoint). */
        public static void c(String module, String monitorPoint) {
            success(module, monitorPoint, null);
        }

        /** As commitSuccess(module, monitorPoint, arg). */
        public static void d(String module, String monitorPoint, String arg) {
            success(module, monitorPoint, arg);
        }

        private static void success(String module, String monitorPoint, String arg) {
            Log.i(TAG, "alarm success " + module + "/" + monitorPoint + (arg == null ? "" : " arg=" + arg));
        }

        private static void fail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            Log.w(TAG, "alarm fail " + module + "/" + monitorPoint + (arg == null ? "" : " arg=" + arg)
                    + " errorCode=" + errorCode + " errorMsg=" + errorMsg);
        }
    }

    public static class Counter {

        private Counter() {
        }

        public static void commit(String module, String monitorPoint, double value) {
            log(module, monitorPoint, null, value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            log(module, monitorPoint, arg, value);
        }

        /** As commit(module, monitorPoint, value). */
        public static void a(String module, String monitorPoint, double value) {
            log(module, monitorPoint, null, value);
        }

        /** As commit(module, monitorPoint, arg, value). */
        public static void a(String module, String monitorPoint, String arg, double value) {
            log(module, monitorPoint, arg, value);
        }

        /** As commit(module, monitorPoint, arg, value). */
        public static void b(String module, String monitorPoint, String arg, double value) {
            log(module, monitorPoint, arg, value);
        }

        private static void log(String module, String monitorPoint, String arg, double value) {
            Log.i(TAG, "counter " + module + "/" + monitorPoint + (arg == null ? "" : " arg=" + arg) + " value=" + value);
        }
    }

    public static class Stat {

        private Stat() {
        }

        /** A stat with a single value. */
        public static void commit(String module, String monitorPoint, double value) {
            Log.i(TAG, "stat " + module + "/" + monitorPoint + " value=" + value);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            log(module, monitorPoint, dimensions, measures);
        }

        /** As commit(module, monitorPoint, dimensions, measures). */
        public static void commitStat(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            log(module, monitorPoint, dimensions, measures);
        }

        /** As commit(module, monitorPoint, dimensions, measures). */
        public static void a(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            log(module, monitorPoint, dimensions, measures);
        }

        /** As commit(module, monitorPoint, dimensions, measures). */
        public static void b(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            log(module, monitorPoint, dimensions, measures);
        }

        private static void log(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            Point point = point(module, monitorPoint);
            if (point != null && point.measures != null && measures != null) {
                point.measures.b(measures);
            }
            Map<String, Double> values = new LinkedHashMap<>();
            if (measures != null && measures.getMap() != null) {
                for (Map.Entry<String, MeasureValue> entry : measures.getMap().entrySet()) {
                    values.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getValue());
                }
            }
            Map<String, String> dims = dimensions == null ? null : dimensions.getMap();
            String line = "stat " + module + "/" + monitorPoint + " dimensions=" + dims + " measures=" + values;
            if (point == null) {
                Log.i(TAG, line + " (point not registered)");
            } else if (point.measures != null && measures != null && !point.measures.a(measures)) {
                Log.w(TAG, line + " (measures out of range or missing)");
            } else {
                Log.i(TAG, line);
            }
        }
    }
}
