/*
 * Provides static helpers that send pop layer tracking and timing events. spmTrackOther and
 * spmTrackPopInfo copy their input into a string map and drop the bulky "moduleConfig" and "data"
 * entries. They tag the map with logkey and gmkey "OTHER", commit it through the UniApi tracker
 * and log it, catching and logging any exception. spmTrackTiming builds a timing record from a
 * PoplayerPerformance and sends it through spmTrackOther. It also commits the same record to the
 * "poplayer"/"timing" app monitor, whose dimension and measure names appMonitorInit registers.
 */
package mivevan.android.poplayer.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.logger.AppLogger;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopTrackUtils {
    /**
     * These names are passed as the type to spmTrackTiming; only HOST_PAGE_ENTER_2_OPEN_WEBVIEW
     * gets extra ssrHit and urcHit dimensions here.
     */
    public static final String HOST_PAGE_ENTER_2_OPEN_WEBVIEW = "HOST_PAGE_ENTER_2_OPEN_WEBVIEW";
    public static final String SEND_MTOP_2_MTOP_COMPLETE = "SEND_MTOP_2_MTOP_COMPLETE";
    public static final String HOST_PAGE_ENTER_2_MTOP_COMPLETE = "HOST_PAGE_ENTER_2_MTOP_COMPLETE";
    public static final String HOST_PAGE_ENTER_2_SEND_MTOP = "HOST_PAGE_ENTER_2_SEND_MTOP";
    public static final String PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE = "PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE";
    public static final String OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE = "OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE";
    public static final String HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE = "HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE";
    public static final String HOST_PAGE_ENTER_2_STRATEGY_EXPOSE = "HOST_PAGE_ENTER_2_STRATEGY_EXPOSE";
    public static final String HOST_PAGE_ENTER_2_HOST_PAGE_LEAVE = "HOST_PAGE_ENTER_2_HOST_PAGE_LEAVE";
    public static final String HOST_PAGE_ENTER_2_CLOSE_POP = "HOST_PAGE_ENTER_2_CLOSE_POP";
    public static final String HOST_PAGE_ENTER_2_DX_TEMPLATE_DOWNLOADED = "HOST_PAGE_ENTER_2_DX_TEMPLATE_DOWNLOADED";// DX模板下载

    /**
     * 端监控初始化
     */
    public static void appMonitorInit() {
        // These dimension names match the keys spmTrackTiming leaves in dimensionValues, and
        // "duration" matches its single measure.
        String[] dimensions = new String[]{"type", "spm", "mode", "coldStart","ssrHit","urcHit"};
        String[] measures = new String[]{"duration"};
        MonitorUtils.registerAppMonitor("poplayer", "timing", dimensions, measures);
    }

    /**
     * 埋点上报，去掉moduleConfig和data字段
     */
    public static void spmTrackOther(String key, Map<String, String> args,  AppLogger appLogger) {
        try {
            Map<String, String> stringMap = new HashMap<>();
            //处理map
            if (args != null && !args.isEmpty()) {
                // Only these two keys are dropped; every other entry is copied unchanged.
                List<String> strings = Arrays.asList(new String[]{"moduleConfig", "data"});
                for (Map.Entry<String, String> entry : args.entrySet()) {
                    if (strings.contains(entry.getKey())) {
                        continue;
                    }
                    stringMap.put(entry.getKey(), entry.getValue());
                }
            }
            // These keys are written after the copy, so they overwrite any entries with the same
            // name in args.
            stringMap.put("logkey", key);
            stringMap.put("gmkey", "OTHER");
            UniApi.getTracker().trackCommitEvent(key, null, stringMap);
            appLogger.d("SpmTrack", "[%s] %s", key, JSON.toJSONString(stringMap));
        } catch (Exception e) {
            appLogger.logError("spmTrackOther", e.getMessage(), e);
        }
    }

    /**
     * Works like spmTrackOther but reads a JSON object through getString and adds spm. For the
     * open-error key it also sends an error-level trace log.
     */
    public static void spmTrackPopInfo(String key, String spm, JSONObject popInfo,  AppLogger appLogger) {
        try {
            Map<String, String> stringMap = new HashMap<>();
            if (popInfo != null) {
                List<String> strings = Arrays.asList(new String[]{"moduleConfig", "data"});
                for (String infoKey : popInfo.keySet()) {
                    if (strings.contains(infoKey)) {
                        continue;
                    }
                    stringMap.put(infoKey, popInfo.getString(infoKey));
                }
            }
            stringMap.put("spm", spm);
            stringMap.put("logkey", key);
            stringMap.put("gmkey", "OTHER");
            UniApi.getTracker().trackCommitEvent(key, null, stringMap);
            appLogger.d("SpmTrack", "[%s] %s", key, JSON.toJSONString(stringMap));
            if ("/tbtrip.crm.pop.openError".equals(key) && popInfo != null) {
                String code = popInfo.getString("errorCode");
                // A present code becomes a suffix, e.g. errorCode "E1" gives
                // "crm.pop.openError-E1"; a missing or empty code gives the plain key. The trace
                // carries the full popInfo, moduleConfig and data included.
                String errorLogKey = TextUtils.isEmpty(code)?"crm.pop.openError":String.format("crm.pop.openError-%s", code);
                UniApi.getTracker().traceLog(errorLogKey, popInfo.toJSONString(), OtherTracker.FItraceLevel.ERROR);
            }
        } catch (Exception e) {
            appLogger.logError("spmTrackPopInfo", e.getMessage(), e);
        }
    }

    /**
     * Unlike the other two senders this method has no try block, so a null performance or a
     * failure while committing reaches the caller.
     */
    public static void spmTrackTiming(String type, long duration, PoplayerPerformance performance, JSONObject resourceJson) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("spm", performance.getSpm());
        stringMap.put("type", type);
        stringMap.put("duration", String.valueOf(duration));
        stringMap.put("coldStart", String.valueOf(performance.isColdStart()));
        stringMap.put("mode", performance.getMode());
        if(HOST_PAGE_ENTER_2_OPEN_WEBVIEW.equals(type)){
           // ssrHit and urcHit are added only when true; otherwise the dimension is left out
           // rather than sent as "false".
           if(performance.isSsr()){
               stringMap.put("ssrHit", "true");
           }
           if(performance.isUrcHit()){
               stringMap.put("urcHit", "true");
           }
        }
        if (resourceJson != null) {
            // Removing entries from a copy keeps the caller's resourceJson unchanged.
            JSONObject resourceCopy = new JSONObject();
            resourceCopy.putAll(resourceJson);
            resourceCopy.remove("moduleConfig");
            resourceCopy.remove("data");
            stringMap.put("resource", resourceCopy.toJSONString());
        }
        //埋点上报性能数据
        spmTrackOther("/tbtrip.crm.pop.timing", stringMap, performance.getLogger());

        //monitor上报
        HashMap<String, String> dimensionValues = new HashMap<>(stringMap);
        // After these removals the dimensions are spm, type, coldStart, mode and, when set, ssrHit
        // and urcHit. Duration goes separately as a Long measure.
        dimensionValues.remove("duration");
        dimensionValues.remove("resource");
        HashMap<String, Long> measureValues = new HashMap<>();
        measureValues.put("duration", duration);
        MonitorUtils.monitorStatCommit(PoplayerLogger.getLogger(), "poplayer", "timing", dimensionValues, measureValues);
    }


}
