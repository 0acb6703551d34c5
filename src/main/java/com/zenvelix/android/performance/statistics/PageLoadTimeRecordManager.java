/*
 * Times the stages of a page load and reports them as one event. Callers pair stageStart and
 * stageEnd per stage name, either directly or through the router, pageInit, getData and render
 * wrappers. A start goes into stageTimes, and each end writes a duration string into
 * stageDurations. pageInitStart also opens a total stage, which renderEnd closes.
 * reportPageLoadTime or reportStage then merges durations, raw timestamps and page identifiers
 * into one args map, commits it through UniApi and clears what it sent.
 */
package com.zenvelix.android.performance.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.performance.PagePerformanceKit;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面初始化耗时统计类
 */
public class PageLoadTimeRecordManager {

    /**
     * Suffixes appended to a stage name to form the keys of its raw timestamps; for example,
     * render gives renderStart and renderEnd.
     */
    public static final String STAGE_PRE_START = "Start";
    public static final String STAGE_PRE_END = "End";

    public static final String STAGE_ROUTER = "router";
    public static final String STAGE_PAGE_INIT = "pageInit";
    public static final String STAGE_REQUEST_SERVER_DATA = "requestServerData";
    public static final String STAGE_DATA_PARSE = "dataParse";
    public static final String STAGE_GET_DATA = "getData";
    public static final String STAGE_RENDER = "render";

    private String spmCnt;
    private String spmUrl;
    /**
     * Maps a stage name to its start and end timestamps; a second stageStart on the same name
     * replaces the entry.
     */
    private Map<String, StageTime> stageTimes = new HashMap<>();
    /**
     * Maps a stage name to its duration in milliseconds as a string; only stageEnd writes it.
     */
    private Map<String, String> stageDurations = new HashMap<>();

    public PageLoadTimeRecordManager(Activity activity, String spmCnt,
                                     String spmUrl) {
        this.spmCnt = spmCnt;
        this.spmUrl = spmUrl;
    }


    public void getDataEnd(long timestamp) {
        stageEnd(STAGE_GET_DATA, timestamp);
    }

    public void getDataStart(long timestamp) {
        stageStart(STAGE_GET_DATA, timestamp);
    }

    public void pageInitEnd(long timestamp) {
        stageEnd(STAGE_PAGE_INIT, timestamp);
    }

    /**
     * Starts total at the same moment, so total spans from page init to the renderEnd that closes
     * it.
     */
    public void pageInitStart(long timestamp) {
        stageStart(STAGE_PAGE_INIT, timestamp);
        stageStart("total", timestamp);
    }

    public void renderEnd(long timestamp) {
        stageEnd(STAGE_RENDER, timestamp);
        stageEnd("total", timestamp);
    }

    public void renderStart(long timestamp) {
        stageStart(STAGE_RENDER, timestamp);
    }

    /**
     * extraArgs goes in first, so the fixed keys below overwrite any same-named extra key, and
     * stage durations and timestamps overwrite both.
     */
    public void reportPageLoadTime(boolean isSuccess, boolean isFirstRender, CACHE_TYPE isCache,HashMap<String, String> extraArgs) {
        HashMap<String, String> args = new HashMap<>();
        if(null != extraArgs){
            args.putAll(extraArgs);
        }
        args.put("spmCnt", spmCnt);
        args.put("success", String.valueOf(isSuccess));
        args.put("spm-url", spmUrl);
        args.put("isFirstRender", isFirstRender ? "1" : "0");
        // A null isCache is sent as 0, the same value CACHE_TYPE_NO carries.
        args.put("isCache", null != isCache ? String.valueOf(isCache.mValue) : "0");

        if (!stageDurations.isEmpty()) {
            args.putAll(stageDurations);
            // A total key coming from extraArgs also stops this. Empty or unparsable durations
            // count as 0, and -1 markers are added as they are; for example, getData 120 and
            // render 80 give 200.
            if(!isFirstRender && !args.containsKey("total")){
                // 非首次渲染时用 getData 与 render 阶段耗时之和补齐 total
                long total = 0;
                for (String key : stageDurations.keySet()) {
                    if (!STAGE_GET_DATA.equals(key) && !STAGE_RENDER.equals(key)) {
                        continue;
                    }
                    String duration = stageDurations.get(key);
                    long period;
                    if (!TextUtils.isEmpty(duration)) {
                        try {
                            period = Long.parseLong(duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            period = 0;
                        }
                    } else {
                        period = 0;
                    }
                    total += period;
                }
                args.put("total",String.valueOf(total));
            }
        }

        // A stage that was started but never ended reports an end of 0.
        for (String key : stageTimes.keySet()) {
            StageTime time = stageTimes.get(key);
            if (null != time) {
                args.put(key + STAGE_PRE_START,  String.valueOf(time.start));
                args.put(key + STAGE_PRE_END, String.valueOf(time.end));
            }
        }
        UniApi.f().trackCommitEvent("page_load_time_record", "page_zenvelix_common", args);

        // Needs the h5_perf_data_monitor switch and an spmCnt with at least two dot-separated
        // parts; for example, a.b.c gives the target a.b.performance.timeTrace.
        if (PagePerformanceKit.getInstance().isPreReqEnable("h5_perf_data_monitor", false)
                && !TextUtils.isEmpty(spmCnt)) {
            String[] spmCntTemp = this.spmCnt.split("\\.");
            if (spmCntTemp.length > 1)
                UniApi.f().uploadClickProps(null, "H5PerformanceTimeTrace",
                        args, spmCntTemp[0] + "." + spmCntTemp[1] + ".performance.timeTrace");
        }

        UniApi.c().d("PageLoadTimeRecordManager", "report args = " +
                com.alibaba.fastjson.JSON.toJSONString(args));
        // After this, a report made without new stageStart calls sends no stage data.
        stageTimes.clear();
        stageDurations.clear();
    }

    /**
     * With a stage name, reports and removes only that stage, leaving the others for later. With
     * an empty name, reports and clears everything. No total is derived here.
     */
    public void reportStage(String stage, HashMap<String, String> extraArgs) {
        HashMap<String, String> args = new HashMap<>();
        if(null != extraArgs){
            args.putAll(extraArgs);
        }

        args.put("spmCnt", spmCnt);
        if (!TextUtils.isEmpty(stage)) {
            // A stage that was never ended has no duration, so String.valueOf sends the text null.
            args.put(stage, String.valueOf(stageDurations.get(stage)));
            StageTime time = stageTimes.get(stage);
            if (null != time) {
                args.put(stage + STAGE_PRE_START, String.valueOf(time.start));
                args.put(stage + STAGE_PRE_END, String.valueOf(time.end));
            }
            stageDurations.remove(stage);
            stageTimes.remove(stage);
        } else {
            if (!stageDurations.isEmpty()) {
                args.putAll(stageDurations);
            }

            for (String key : stageTimes.keySet()) {
                StageTime time = stageTimes.get(key);
                if (null != time) {
                    args.put(key + STAGE_PRE_START,  String.valueOf(time.start));
                    args.put(key + STAGE_PRE_END, String.valueOf(time.end));
                }
            }
            stageTimes.clear();
            stageDurations.clear();
        }


        UniApi.f().trackCommitEvent("page_load_time_record", "page_zenvelix_common", args);
        UniApi.c().d("PageLoadTimeRecordManager", "report args = " +
                JSON.toJSONString(args));
    }

    public void routerEnd(long timestamp) {
        stageEnd(STAGE_ROUTER, timestamp);
    }

    public void routerStart(long timestamp) {
        stageStart(STAGE_ROUTER, timestamp);
    }

    /**
     * Ends a stage only if it has a positive start; a timestamp of 0 or less means now. An equal
     * start and end give 1, so a zero-length stage stays positive, and an end before the start
     * gives -1. Ending twice overwrites the end and the duration.
     */
    public void stageEnd(String stage, long timestamp) {
        if (TextUtils.isEmpty(stage)) {
            return;
        }
        StageTime data = stageTimes.get(stage);
        if (null != data && data.start > 0) {
            long tmp = timestamp;
            if (timestamp <= 0) {
                tmp = System.currentTimeMillis();
            }

            data.end = tmp;
            if (data.end > data.start) {
                stageDurations.put(stage, String.valueOf(data.end - data.start));
            } else if (data.end == data.start) {
                stageDurations.put(stage, String.valueOf(1));
            } else {
                stageDurations.put(stage, String.valueOf(-1));
            }

        }
    }

    /**
     * Replaces any earlier entry and drops its end, but an old duration stays in stageDurations
     * until this stage ends again.
     */
    public void stageStart(String stage, long timestamp) {
        if (TextUtils.isEmpty(stage)) {
            return;
        }
        StageTime data = new StageTime();
        if (timestamp > 0) {
            data.start = timestamp;
        } else {
            data.start = System.currentTimeMillis();
        }
        stageTimes.put(stage, data);
    }

    /**
     * mValue is what reports send as isCache.
     */
    public enum CACHE_TYPE {
        CACHE_TYPE_NO(0),
        CACHE_TYPE_ING(1),
        CACHE_TYPE_DONE(2);

        private int mValue;

        CACHE_TYPE(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }

    }

    /**
     * Times are in milliseconds, and 0 means the time is not set.
     */
    public static class StageTime{
        public long start;
        public long end;
    }
}
