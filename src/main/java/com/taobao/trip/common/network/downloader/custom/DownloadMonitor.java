/*
 * Implements the downloader's `Monitor` callbacks by turning each counter, success, failure and
 * per-download stat into a `TripUserTrack` commit event with a fresh map of string properties.
 * Counter, success and failure calls are also written to `TLog`. Numbers are turned into strings
 * by concatenation or `String.valueOf`, so every event property is text.
 */
package com.taobao.trip.common.network.downloader.custom;

import com.taobao.downloader.Configuration;
import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.util.MonitorUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

public class DownloadMonitor implements Monitor {

    @Override
    public void monitorCount(String module, String point, String args, int value) {
        TLog.d("download-montor", "count : " + module + "," + point + "," + args + "," + value);

        Map<String, String> props = new HashMap<String, String>();
        props.put("module", module);
        props.put("point", point);
        props.put("args", args);
        // The empty-string concatenation converts the int count to text.
        props.put("value", "" + value);

        TripUserTrack.getInstance().trackCommitEvent("trip_downloader_monitor_count", props);
    }

    @Override
    public void monitorSuccess(String module, String point, String args) {
        TLog.d("download-montor", "success : " + module + "," + point + "," + args);

        Map<String, String> props = new HashMap<String, String>();
        props.put("module", module);
        props.put("point", point);
        props.put("args", args);

        TripUserTrack.getInstance().trackCommitEvent("trip_downloader_monitor_success", props);
    }

    @Override
    public void monitorFail(String module, String point, String args, String errorCode, String errorMsg) {
        // Failures are logged at error level, while counts and successes go to debug.
        TLog.e("download-montor", "fail : ," + module + "," + point + "," + args + "," + errorCode + "," + errorMsg);

        Map<String, String> props = new HashMap<String, String>();
        props.put("module", module);
        props.put("point", point);
        props.put("args", args);
        props.put("errorCode", errorCode);
        // "values" holds the map's string form as it stands at this point, with the four entries
        // put above.
        props.put("values", "" + props);

        TripUserTrack.getInstance().trackCommitEvent("trip_downloader_monitor_fail", props);

    }

    @Override
    public void stat(MonitorUtil.DownloadStat stat, String biz) {
        // 1. https 是否是范围请求
        // 2. 成功是失败
        // 3.失败的原因是什么。
        Map<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("host", stat.url.getHost());
        // The flag is "true" only when the URL's protocol string equals "https".
        extraInfo.put("https", "https".equals(stat.url.getProtocol()) ? "true" : "false");
        // The raw byte count is replaced by a bucket label, so events can be grouped by size.
        extraInfo.put("size", getSizeLevel(stat.size));
        extraInfo.put("net", String.valueOf(Configuration.networkType));
        extraInfo.put("url", stat.url.toString());
        extraInfo.put("range", stat.range ? "true" : "false");
        extraInfo.put("retry", stat.retry ? "true" : "false");
        extraInfo.put("success", stat.success ? "true" : "false");
        extraInfo.put("error_code", stat.error_code);
        extraInfo.put("error_msg", stat.error_msg);
        extraInfo.put("biz", stat.biz);
        extraInfo.put("connectTime", "" + stat.connectTime);
        extraInfo.put("downloadTime", "" + stat.downloadTime);
        extraInfo.put("speed", "" + stat.downloadSpeed);
        // Bytes are converted to megabytes as a double; for example, 1572864 bytes becomes "1.5".
        extraInfo.put("traffic", "" + (double) stat.traffic / (1024 * 1024));
        TripUserTrack.getInstance().trackCommitEvent("trip_downloader_stat", extraInfo);
    }

    /**
     * Buckets use 1024-based units and strict less-than. For example, 5000 gives "1k<n<10k",
     * exactly 1024 also falls there, and 3145728 gives "3M". Integer division truncates, so 1.5 MB
     * gives "1M".
     */
    private String getSizeLevel(long size) {
        return 0L == size ? "0" :
                size < 1024L ? "<1k" :
                        size < 1024L * 10 ? "1k<n<10k" :
                                size < 1024L * 100 ? "10k<n<100k" :
                                        size < 1024L * 500 ? "100k<n<500k" :
                                                size < 1024L * 1024 ? "500k<n<1M" :
                                                        (size / (1024 * 1024)) + "M";
    }


}
