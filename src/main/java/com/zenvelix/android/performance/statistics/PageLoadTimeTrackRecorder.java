/*
 * Times named page-load stages and custom metrics for one page and sends them as events.
 * timeTrackStart stores a start in stageTimes, and timeTrackEnd only stamps an end. Durations are
 * computed at report time, when reportPageLoadTime turns each stage into a duration plus start and
 * end keys, derives total if it is absent, commits the event and clears stageTimes. pageInitStart
 * clears all stages and opens total and pageInit. The reporting renderEnd overloads close render
 * and total and then report. Separately, startCustomReport and sendCustomRecord pair up through a
 * key in customRecords.
 */
package com.zenvelix.android.performance.statistics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面初始化耗时统计类
 */
public class PageLoadTimeTrackRecorder {
    private String spmCnt;
    private String spmUrl;
    /**
     * Stays true until the first reportPageLoadTime call ends, whatever its outcome.
     */
    private boolean firstRender = true;
    private final Map<String, PageLoadStageTime> stageTimes = new HashMap<>();
    /**
     * Entries are never removed; a repeated start only restamps the time.
     */
    private final Map<String, CustomRecordParams> customRecords = new HashMap<>();

    public PageLoadTimeTrackRecorder(@NonNull String spmCnt, String spmUrl) {
        this.spmCnt = spmCnt;
        this.spmUrl = spmUrl;
    }

    /**
     * 页面打开后第一次接口请求结束记录时间戳
     */
    public void getDataEnd() {
        getDataEnd(0);
    }

    /**
     * 页面打开后第一次接口请求结束并且页面开始渲染记录时间戳
     */
    public void getDataEndAndStartRender() {
        getDataEnd();
        renderStart();
    }

    /**
     * 页面打开后第一次接口请求开始记录时间戳
     */
    public void getDataStart() {
        getDataStart(0);
    }

    /**
     * 页面初始化结束记录时间戳
     */
    public void pageInitEnd() {
        pageInitEnd(0);
    }

    /**
     * 页面初始化结束，开始请求数据记录时间戳
     */
    public void pageInitEndAndStartGetData() {
        pageInitEnd();
        getDataStart();
    }

    /**
     * 页面初始化开始记录时间戳
     */
    public void pageInitStart() {
        pageInitStart(0);
    }

    /**
     * 非首次渲染的时候要补齐total，等第一次渲染后才清除缓存重新开始计时
     *
     * @param isSuccess    是否加载成功
     */
    public void renderEnd(boolean isSuccess) {
        // Passes CACHE_TYPE_NO, so isCache is sent as 0.
        renderEnd(0, isSuccess, CACHE_TYPE.CACHE_TYPE_NO, null);
    }

    public void renderStart() {
        renderStart(0);
    }

    /**
     * 页面耗时时长数据信息埋点曝光
     *
     * @param isSuccess    页面是否加载成功标记
     * @param isCache      页面数据是否有缓存(renderEnd(true,CACHE_TYPE_NO,hashmap))
     * @param extraPadding 扩展参数埋点
     */
    public void reportPageLoadTime(boolean isSuccess, CACHE_TYPE isCache,
                                   HashMap<String, String> extraPadding) {
        // The fixed keys go in first, then extraPadding, which can override spmCnt, success or
        // isFirstRender; stage keys added later override both.
        HashMap<String, String> args = new HashMap<>();
        if (!TextUtils.isEmpty(spmCnt)) {
            args.put("spmCnt", spmCnt);
        }
        if (!TextUtils.isEmpty(spmUrl)) {
            args.put("spm-url", spmUrl);
        }
        if (null != isCache) {
            args.put("isCache", String.valueOf(isCache.mValue));
        }
        args.put("isFirstRender", firstRender ? "1" : "0");
        args.put("success", String.valueOf(isSuccess));
        if (extraPadding != null && extraPadding.size() > 0) {
            args.putAll(extraPadding);
        }
        HashMap<String, String> argsReal = new HashMap<>();
        // Nothing is sent and stageTimes is kept unless spmCnt is non-empty, whether it came from
        // the field or from extraPadding; firstRender still turns false either way.
        if (args.size() != 0 && !TextUtils.isEmpty(args.get("spmCnt"))) {
            try {
                argsReal.putAll(args);
                if (stageTimes.size() > 0) {
                    long totalPeriodTime = 0;
                    for (String key : stageTimes.keySet()) {
                        PageLoadStageTime value = stageTimes.get(key);
                        if (null != value) {
                            // Same rule as getPeriodTime: start 1000 and end 1250 give 250, equal
                            // times give 1, and an unended stage (end 0) gives -1.
                            long tmp = value.end > value.start ? value.end - value.start : (value.end == value.start ? 1 : -1);
                            // The sum is used only when neither stageTimes nor extraPadding
                            // supplied total; for example, getData 120 and render 80 give a total
                            // of 200.
                            totalPeriodTime += tmp;
                            argsReal.put(key, String.valueOf(tmp));
                            argsReal.put(key + "Start", String.valueOf(value.start));
                            argsReal.put(key + "End", String.valueOf(value.end));
                        }
                    }
                    STAGE_TYPE type = STAGE_TYPE.TOTAL;
                    if (!argsReal.containsKey(type.getValue())) {
                        argsReal.put(type.getValue(), String.valueOf(totalPeriodTime));
                    }
                }
                // Clearing happens before the commit, so a failing commit still drops the stages.
                stageTimes.clear();
                UniApi.f().trackCommitEvent("page_load_time_record", "page_zenvelix_common", argsReal);
                UniApi.c().d("PageLoadTimeTrackUtils", "report args = " +
                        com.alibaba.fastjson.JSON.toJSONString(argsReal));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (firstRender) {
            firstRender = false;
        }
    }

    /**
     * 自定义上报方法
     *
     * @param key    调用startCustomReport(xx,xxx,xxx,xxx) 传入的key值
     * @param field  由调用startCustomReport(xx,xxx,xxx,xxx) 传入的value
     * @param label  标签
     * @param type   上传的类型
     * @param value  上传的值,如果不传默认(当前时间-开始时间)
     * @param params 额外上传的自定义参数
     */
    public void sendCustomRecord(String key, CustomMetrics field, String label,
                                 CustomOptionsType type, double value, Map<String, String> params) {
        // A key that was never started sends nothing. When both value and the stored baseline are
        // 0 or more, value minus the baseline is sent. Otherwise the milliseconds since the start
        // or the last restart are sent; for example, a start at 5000 and a send at 5300 give 300.
        // type, field and label fall back to the stored ones, and params, merged last, can
        // override any key.
        try {
            CustomRecordParams sp = customRecords.get(key);
            if (null == sp) return;
            long currentTime = System.currentTimeMillis();
            HashMap<String, String> args = new HashMap<>();
            if (value >= 0 && sp.getValue() >= 0) {
                args.put("value", String.valueOf(value - sp.getValue()));
            } else {
                args.put("value", String.valueOf(currentTime - sp.getTime()));
            }
            if (null != type || null != sp.getType()) {
                args.put("type", null != type ? type.toString() : sp.getType().toString());
            }
            if (null != field || null != sp.getField()) {
                args.put("field", null != field ? field.toString() : sp.getField().toString());
            }
            args.put("label", !TextUtils.isEmpty(label) ? label : sp.getLabel());
            if (!TextUtils.isEmpty(spmCnt)) {
                args.put("spmCnt", spmCnt);
            }
            if (null != params && !params.isEmpty()) {
                args.putAll(params);
            }
            UniApi.f().trackCommitEvent("page_custom_metrics_record", "page_zenvelix_common", args);
            UniApi.c().d("PageLoadTimeTrackUtils", "report args = " +
                    com.alibaba.fastjson.JSON.toJSONString(args));
        } catch (Exception e) {
            UniApi.c().e("PageLoadTimeTrackUtils", e);
        }
    }

    /**
     * 为页面设置spm数据
     */
    public void setSpmCnt(String spmCnt) {
        this.spmCnt = spmCnt;
    }

    public void setSpmUrl(String spmUrl) {
        this.spmUrl = spmUrl;
    }

    /**
     * 开始自定义上传参数
     */
    public void startCustomReport(String key, CustomMetrics field, String label,
                                  CustomOptionsType type, double value) {
        try {
            // The first start stores the field, the label (the key when the label is empty), the
            // type and the value. A repeat start only resets the time and ignores the new
            // arguments.
            if (!customRecords.containsKey(key)) {
                if (TextUtils.isEmpty(label)) {
                    label = key;
                }
                CustomRecordParams.Builder builder = new CustomRecordParams.Builder(field, label);
                builder.setValue(value);
                builder.setType(type);
                customRecords.put(key, builder.build());
            } else {
                CustomRecordParams sp = customRecords.get(key);
                sp.updateTime();
            }
        } catch (Exception e) {
            UniApi.c().e("PageLoadTimeTrackUtils", e);
        }
    }

    /**
     * 页面跟踪时间结束时间戳，和{@link #timeTrackStart(STAGE_TYPE, long)}结合使用
     *
     * @param timestamp    系统时间
     */
    public void timeTrackEnd(STAGE_TYPE stage, long timestamp) {
        try {
            String key = stage.getValue();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            PageLoadStageTime time = stageTimes.get(key);
            // An end without a positive start is ignored; a non-positive timestamp means now, and
            // a second end overwrites the first.
            if (time == null || time.start <= 0) {
                return;
            }
            time.end = timestamp <= 0 ? System.currentTimeMillis() : timestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面跟踪时间开始时间戳，和{@link #timeTrackEnd(STAGE_TYPE, long)}结合使用
     *
     * @param timestamp 系统时间
     */
    public void timeTrackStart(STAGE_TYPE stage, long timestamp) {
        try {
            String key = stage.getValue();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // Restarting a stage replaces its entry, discarding any recorded end.
            PageLoadStageTime time = new PageLoadStageTime();
            time.start = timestamp <= 0 ? System.currentTimeMillis() : timestamp;
            stageTimes.put(key, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面打开后第一次接口请求结束记录时间戳
     */
    public void getDataEnd(long timestamp) {
        timeTrackEnd(STAGE_TYPE.GET_DATA,timestamp);
    }

    /**
     * 页面打开后第一次接口请求开始记录时间戳
     */
    public void getDataStart(long timestamp) {
        timeTrackStart(STAGE_TYPE.GET_DATA,timestamp);
    }

    /**
     * 页面初始化结束记录时间戳
     */
    public void pageInitEnd(long timestamp) {
        timeTrackEnd(STAGE_TYPE.PAGE_INIT,timestamp);
    }

    /**
     * 页面初始化开始记录时间戳
     */
    public void pageInitStart(long timestamp) {
        // Clearing first drops stages left from an unreported cycle, so total and pageInit start
        // together.
        stageTimes.clear();
        timeTrackStart(STAGE_TYPE.TOTAL,timestamp);
        timeTrackStart(STAGE_TYPE.PAGE_INIT,timestamp);
    }

    /**
     * 非首次渲染的时候要补齐total，等第一次渲染后才清除缓存重新开始计时
     *
     * @param isSuccess    是否加载成功
     */
    public void renderEnd(long timestamp, boolean isSuccess,
        CACHE_TYPE isCache, HashMap<String, String> extraPadding) {
        timeTrackEnd(STAGE_TYPE.RENDER, timestamp);
        timeTrackEnd(STAGE_TYPE.TOTAL,timestamp);
        // The report clears stageTimes. On a later render without pageInitStart, total has no
        // entry, so it is derived as a sum in the report.
        reportPageLoadTime(isSuccess,isCache,extraPadding);
    }

    /**
     * 非首次渲染的时候要补齐total，等第一次渲染后才清除缓存重新开始计时(不关心success\isCache\params)
     */
    public void renderEnd() {
        renderEnd(0);
    }

    /**
     * 非首次渲染并且不需要上报耗时的时候使用
     */
    public void renderEnd(long timestamp) {
        // Ends RENDER and TOTAL, but sends nothing. The stages stay
        // until the next report or pageInitStart.
        timeTrackEnd(STAGE_TYPE.RENDER, timestamp);
        timeTrackEnd(STAGE_TYPE.TOTAL,timestamp);
    }

    public void renderStart(long timestamp) {
        timeTrackStart(STAGE_TYPE.RENDER,timestamp);
    }

    /**
     * 页面打开后第一次接口请求结束并且页面开始渲染记录时间戳
     */
    public void getDataEndAndStartRender(long timestamp) {
        getDataEnd(timestamp);
        renderStart(timestamp);
    }

    /**
     * 页面初始化结束，开始请求数据记录时间戳
     */
    public void pageInitEndAndStartGetData(long timestamp) {
        pageInitEnd(timestamp);
        getDataStart(timestamp);
    }

    /**
     * 非首次渲染的时候要补齐total，等第一次渲染后才清除缓存重新开始计时
     *
     * @param isSuccess    是否加载成功
     */
    public void renderEnd(boolean isSuccess,CACHE_TYPE isCache){
        renderEnd(0,isSuccess,isCache,null);
    }

    /**
     * 非首次渲染的时候要补齐total，等第一次渲染后才清除缓存重新开始计时
     *
     * @param isSuccess    是否加载成功
     */
    public void renderEnd(boolean isSuccess, CACHE_TYPE isCache, HashMap<String, String> extraPadding){
        renderEnd(0,isSuccess,isCache,extraPadding);
    }

    /**
     * 开始自定义上传参数
     */
    public void startCustomReport(String key, CustomMetrics field, String label,
                                  CustomOptionsType type) {
        // A baseline of -1 makes later sends report elapsed time.
        startCustomReport(key, field, label, type, -1);
    }

    /**
     * 自定义上报方法
     *
     * @param key key
     */
    public void sendCustomRecord(String key) {
        // Passing -1 and nulls means the stored type, field and label are sent with the elapsed
        // time.
        sendCustomRecord(key, null, null, null, -1, null);
    }

    /**
     * 自定义上报方法
     *
     * @param key    调用startCustomReport(xx,xxx,xxx,xxx) 传入的key值
     * @param params 额外上传的自定义参数
     */
    public void sendCustomRecord(String key, Map<String, String> params) {
        sendCustomRecord(key, null, null, null, -1, params);
    }

    /**
     * getValue gives the key used in stageTimes and in the reported args.
     */
    public enum STAGE_TYPE {
        PAGE_INIT("pageInit"),
        GET_DATA("getData"),
        RENDER("render"),
        TOTAL("total");

        private String mValue;

        STAGE_TYPE(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    public static class PageLoadStageTime {
        public long start;
        public long end;

        /**
         * An end that was never set (0) is below a positive start, so it yields -1.
         */
        public long getPeriodTime() {
            return end > start ? end - start : (end == start ? 1 : -1);
        }
    }

    /**
     * mValue is sent as isCache, with the same numbers as the enum in PageLoadTimeRecordManager.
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
}
