/*
 * Receives per-file outcomes for one batch started by SplashRequestManager.downloadResources,
 * sharing that manager's running byte total and the URL set the batch fills. Each success adds the
 * saved file's length to the total and raises a monitor alarm once the total reaches maxTotalSize.
 * Each failure raises an alarm with the failing URL and the overseas flag.
 */
package com.taobao.trip.splash.splashmama.net;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.splash.splashmama.utils.SplashMonitorTrackUtils;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

class SplashBatchDownloadCallback implements SplashDownloadCallback {
    final SplashRequestManager manager;
    final HashSet urlSet;
    final boolean isOverseas;

    SplashBatchDownloadCallback(SplashRequestManager splashRequestManager, HashSet hashSet, boolean overseas) {
        this.manager = splashRequestManager;
        this.urlSet = hashSet;
        this.isOverseas = overseas;
    }

    @Override
    public void onSuccess(String url, String localPath) {
        try {
            File file = new File(localPath);
            long size = 0L;
            // A missing path or a directory counts as zero bytes, so the total only grows for real
            // files.
            if (file.exists() && file.isFile()) {
                size = file.length();
            }
            this.manager.totalDownloadSize += size;
            // Example with the default limit of 20000000: files of 8000000, 8000000 and 6000000
            // bring the total to 22000000 on the third success, which raises the alarm.
            if (this.manager.totalDownloadSize >= this.manager.maxTotalSize) {

                UniApi.getLogger().e("SplashManager", "总闪屏资源大小超过限制：" + this.manager.totalDownloadSize);
                HashMap<String, String> minorData = new HashMap<>();

                minorData.put("totalSplashFileSize", String.valueOf(this.manager.totalDownloadSize));
                minorData.put("splashUrlList", JSON.toJSONString(this.urlSet));
                SplashMonitorTrackUtils.reportMonitorAlarm("RESOURCE_SPLASH", "单次下载闪屏资源总大小超限，上限：" + this.manager.maxTotalSize, minorData);
                // Resetting to zero means the next alarm needs another full limit's worth of
                // bytes, so one batch can alarm more than once.
                this.manager.totalDownloadSize = 0L;
            }
        } catch (Exception exception) {
            UniApi.getLogger().e("SplashManager", exception);
        }
    }

    @Override
    public void onFailed(String url, String reason) {
        UniApi.getLogger().e("Splash", "下载资源失败 url:" + url + " reason:" + reason);

        HashMap<String, String> minorData = new HashMap<>();
        minorData.put("splashUrl", url);
        minorData.put("isOverseas", String.valueOf(this.isOverseas));
        SplashMonitorTrackUtils.reportMonitorAlarm("RESOURCE_SPLASH", reason, minorData);
    }
}
