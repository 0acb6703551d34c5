/*
 * Reports component timing to AppMonitor under one module and monitor point, with load time and
 * creation time as measures split by component class name. A lazily created singleton registers
 * that point once, in its constructor. Each commit sends just one of the two measures and writes a
 * debug log line. Any Throwable, including one from a null component, is caught and logged, so
 * reporting failures never reach the caller.
 */
package com.taobao.trip.gemini.tools;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.gemini.GeminiAbstractItemUIComponent;

import mivevan.android.uniapi.UniApi;

public class PerformanceMonitoringTools {
    private static final String MODULE = "zenvelixComponent";
    private static final String MONITOR_POINT = "componentLoadTime";
    private final static String TAG = "GeminiComponent";
    private static PerformanceMonitoringTools sPerformanceMonitoringTools;

    private PerformanceMonitoringTools() {
        DimensionSet dimensionSet = DimensionSet.create().addDimension("componentName");
        // Registration happens once per process because the constructor is only reached through
        // the guarded getInstance.
        AppMonitor.register(MODULE, MONITOR_POINT, MeasureSet.create().addMeasure("loadTime").addMeasure("createTime"), dimensionSet, true);
    }

    public static PerformanceMonitoringTools getInstance() {
        // The class lock is taken on every call, so creation and registration happen at most once
        // even with concurrent callers.
        synchronized (PerformanceMonitoringTools.class) {
            if (sPerformanceMonitoringTools == null) {
                sPerformanceMonitoringTools = new PerformanceMonitoringTools();
            }
        }
        return sPerformanceMonitoringTools;
    }

    public void commitBindTime(GeminiAbstractItemUIComponent component, long bindTime) {
        try {
            // The fully qualified class name is the dimension value, so each component subclass is
            // reported as its own series.
            String componentName = component.getClass().getName();
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            MeasureValueSet measureValueSet = MeasureValueSet.create();

            dimensionValueSet.setValue("componentName", componentName);
            // Only loadTime is set in this record; createTime stays unset and is reported through
            // commitCreateTime instead.
            measureValueSet.setValue("loadTime", bindTime);
            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dimensionValueSet, measureValueSet);
            UniApi.getLogger().d(TAG, String.format("ComponentName = %s,bindTime = %s (ms)", component.getClass().getName(), bindTime));
        } catch (Throwable error) {
            UniApi.getLogger().d(TAG, error.toString());
        }

    }

    public void commitCreateTime(GeminiAbstractItemUIComponent component, long createTime) {
        try {
            String componentName = component.getClass().getName();
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            dimensionValueSet.setValue("componentName", componentName);
            // Only createTime is set here, the mirror of commitBindTime, and both go to the same
            // monitor point.
            measureValueSet.setValue("createTime", createTime);
            AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dimensionValueSet, measureValueSet);
            UniApi.getLogger().d(TAG, String.format("ComponentName = %s,createTime = %s (ms)", componentName, createTime));
        } catch (Throwable error) {
            UniApi.getLogger().d(TAG, error.toString());
        }
    }

}
