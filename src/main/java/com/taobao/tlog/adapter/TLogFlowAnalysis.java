/*
 * Detects log flooding over a sliding time window. recordFlow appends each call to a static list,
 * drops entries older than flowIntervalMs relative to the newest one, and counts entries per
 * module once more than maxFlowCount remain. If the busiest module passes maxModulePercent of
 * maxFlowCount, it sends a UT hit through reportOverflow and, when trackToEmas is set, also a
 * BizErrorReporter report and a monitor report. loadOrangeConfig overrides the defaults (1000 ms,
 * 1000 entries, 80 percent) from the "tlog_analysis" Orange namespace.
 */
package com.taobao.tlog.adapter;

import android.text.TextUtils;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TLogFlowAnalysis {

    static {
        ReportUtil.a(-1266309914);
    }

    /**
     * One recorded log call. toString yields "{timestamp,module,message}", which appears in the
     * debug log and in the originalList property.
     */
    static class FlowData {
        static {
            ReportUtil.a(1845009430);
        }

        private long timestamp;
        private String module;
        private String message;

        FlowData(long timestamp, String module, String message) {
            this.timestamp = timestamp;
            this.module = module;
            this.message = message;
        }

        @Override
        public String toString() {
            return "{" +
                    timestamp +
                    "," +
                    module +
                    "," +
                    message +
                    '}';
        }
    }

    /**
     * Window length in ms, measured back from the newest entry.
     */
    private static AtomicInteger flowIntervalMs = new AtomicInteger(1000);

    /**
     * Entry count that triggers analysis, and also the base of the percentage threshold.
     */
    private static AtomicInteger maxFlowCount = new AtomicInteger(1000);

    /**
     * When true, reportOverflow attaches the whole window as originalList.
     */
    private static AtomicBoolean needOriginalList = new AtomicBoolean(false);

    private static AtomicBoolean trackToEmas = new AtomicBoolean(false);

    private static AtomicInteger maxModulePercent = new AtomicInteger(80);

    /**
     * Entries are appended in call order with System.currentTimeMillis, so the head is the oldest.
     */
    private static ArrayList<FlowData> flowList = new ArrayList<>();


    public static void recordFlow(String message, String module) {
        FlowData flowData = new FlowData(System.currentTimeMillis(), module, message);
        flowList.add(flowData);

        // drop entries older than the analysis interval
        FlowData headFlow = null;
        // The new entry has age 0, so the loop stops at it at the latest while the interval is
        // non-negative. Example: with interval 1000, a head at t=100 and a new entry at t=1200
        // gives 1100 > 1000, so the head is removed; an age of exactly 1000 is kept.
        while ((headFlow = flowList.get(0)) != null) {
            if (flowData.timestamp - headFlow.timestamp > flowIntervalMs.get()) {
                flowList.remove(0);
            } else {
                break;
            }
        }

        // With the default of 1000, analysis starts at 1001 entries in the window.
        if (flowList.size() > maxFlowCount.get()) {
            android.util.Log.d("tlog_analysis", "over flow!");
            String maxModule = "";
            int maxModuleCount = 0;
            HashMap<String, Integer> countMap = new HashMap<>();
            for (int i = 0; i < flowList.size(); i++) {
                FlowData flowDataTemp = flowList.get(i);
                int count = 1;
                if (countMap.get(flowDataTemp.module) != null) {
                    count += countMap.get(flowDataTemp.module);
                }
                countMap.put(flowDataTemp.module, count);
                // The strict comparison means that on a tie the module that reached the count
                // first stays as maxModule.
                if (count > maxModuleCount) {
                    maxModule = flowDataTemp.module;
                    maxModuleCount = count;
                }
            }

            android.util.Log.d("tlog_analysis", "maxModule = " + maxModule);
            android.util.Log.d("tlog_analysis", "maxModuleCount = " + maxModuleCount);
            android.util.Log.d("tlog_analysis", "originalList = " + flowList.toString());

            // Multiplying before dividing keeps integer precision: 1000 * 80 / 100 = 800, so the
            // module needs 801 or more entries.
            if (maxModuleCount > maxFlowCount.get() * maxModulePercent.get() / 100) {
                reportOverflow(maxModule, maxModuleCount);

                if (trackToEmas.get()) {
                    BizErrorModule bizErrorModule = new BizErrorModule();
                    bizErrorModule.b = AggregationType.CONTENT;
                    bizErrorModule.a = "TLOG_MONITOR";
                    bizErrorModule.d = maxModule + "is over flow in " + flowIntervalMs.get() + " ms";
                    bizErrorModule.c = maxModule + "is over flow " + maxFlowCount + " interval " +
                            flowIntervalMs +" flowcount " + maxFlowCount.get();
                    bizErrorModule.j = maxModule + "is over flow " + maxFlowCount + " interval " +
                            flowIntervalMs +" flowcount " + maxFlowCount.get();
                    bizErrorModule.e = "1.0.0.0";
                    // The BizErrorReporter report is skipped without a context, but the monitor
                    // report below is still sent.
                    if (TLogInitializer.getInstance().getContext() != null) {
                        BizErrorReporter.a().a(TLogInitializer.getInstance().getContext(), bizErrorModule);
                    }
                    TLogInitializer.getInstance().getMonitor().report("tlog_analysis", maxModule, "is over flow in " +
                            flowIntervalMs.get()  + "ms, and count is " + maxModuleCount);
                }
            }

            // The window is cleared whether or not a report was sent, so one burst triggers at
            // most one analysis and counting starts again from empty.
            flowList.clear();
        }

    }


    /**
     * Each key is read in its own try block. A malformed number leaves only that setting unchanged
     * and does not stop the other keys. An empty result means the key is unset, so the current
     * value stays. Boolean.valueOf is true only for "true" in any case; any other text sets false.
     */
    public static void loadOrangeConfig() {

        try {
            String flowIntervalMsTemp = OrangeConfig.a().a("tlog_analysis",
                    "flow_analysis_interval", "");
            if (!TextUtils.isEmpty(flowIntervalMsTemp)) {
                flowIntervalMs.set(Integer.valueOf(flowIntervalMsTemp));
            }

            TLog.loge("tlog_analysis", "", "get orange config, flow interval is " +
                    flowIntervalMs.get());

        } catch (Exception e) {  // 捕捉异常
            e.printStackTrace( );   // 打印异常信息在程序中的位置
        }

        try {
            String maxFlowCountTemp = OrangeConfig.a().a("tlog_analysis",
                    "flow_analysis_max_count", "");
            if (!TextUtils.isEmpty(maxFlowCountTemp)) {
                maxFlowCount.set(Integer.valueOf(maxFlowCountTemp));
            }

            TLog.loge("tlog_analysis", "", "get orange config, flow maxFlowCount is " +
                    maxFlowCount.get());

        } catch (Exception e) {  // 捕捉异常
            e.printStackTrace( );   // 打印异常信息在程序中的位置
        }

        try {
            String needOriginalListTemp = OrangeConfig.a().a("tlog_analysis",
                    "flow_analysis_track_original", "");
            if (!TextUtils.isEmpty(needOriginalListTemp)) {
                needOriginalList.set(Boolean.valueOf(needOriginalListTemp));
            }

            TLog.loge("tlog_analysis", "", "get orange config, flow needOriginalList is " +
                    needOriginalList.get());

        } catch (Exception e) {  // 捕捉异常
            e.printStackTrace( );   // 打印异常信息在程序中的位置
        }

        try {
            String trackToEmasTemp = OrangeConfig.a().a("tlog_analysis",
                    "flow_analysis_track_to_emas", "");
            if (!TextUtils.isEmpty(trackToEmasTemp)) {
                trackToEmas.set(Boolean.valueOf(trackToEmasTemp));
            }

            TLog.loge("tlog_analysis", "", "get orange config, flow trackToEmas is " +
                    trackToEmas.get());

        } catch (Exception e) {  // 捕捉异常
            e.printStackTrace( );   // 打印异常信息在程序中的位置
        }

        try {
            String flowMaxModulePercentTemp = OrangeConfig.a().a("tlog_analysis",
                    "flow_analysis_max_module_percent", "");
            if (!TextUtils.isEmpty(flowMaxModulePercentTemp)) {
                maxModulePercent.set(Integer.valueOf(flowMaxModulePercentTemp));
            }

            TLog.loge("tlog_analysis", "", "get orange config, flow maxFlowMoudlePercent is " +
                    maxModulePercent.get());

        } catch (Exception e) {  // 捕捉异常
            e.printStackTrace( );   // 打印异常信息在程序中的位置
        }
    }


    /**
     * Sends a UT custom hit named "tlog_flow_analysis" with module and count. It runs before
     * recordFlow clears the list, so originalList still holds the full window.
     */
    private static void reportOverflow(String module, int count) {
        UTHitBuilders.UTCustomHitBuilder customHitBuilder =
                new UTHitBuilders.UTCustomHitBuilder("tlog_flow_analysis");
        customHitBuilder.setProperty("module", module);
        customHitBuilder.setProperty("count", String.valueOf(count));
        if (needOriginalList.get()) {
            customHitBuilder.setProperty("originalList", flowList.toString());
        }

        UTAnalytics.getInstance().getDefaultTracker().send(customHitBuilder.build());
    }
}
