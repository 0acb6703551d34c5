/*
 * Bridges download events for one library to an optional SoDownloader.ProgressListener, and
 * reports success or failure to AppMonitor. On both finish and error it first removes the
 * library's name from SoDownloader's in-progress set, so a later download of the same library can
 * start. Network-limit, overall-finish and state-change events are ignored.
 */
package com.zenvelix.android.so.download;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import mivevan.android.uniapi.UniApi;

import java.io.File;

public class SoDownloadListener implements DownloadListener {
    /**
     * Stays null for background downloads, so only logging, monitoring and cleanup happen then.
     */
    private SoDownloader.ProgressListener progressListener;

    /**
     * Key removed from SoDownloader's in-progress set once this download ends.
     */
    private String soName;

    public SoDownloadListener(String soName) {
        this.soName = soName;
    }

    /**
     * Does nothing, so a network limit gets no reply through the callback.
     */
    @Override
    public void onNetworkLimit(int limitReason, Param param, NetworkLimitCallback networkLimitCallback) {

    }

    @Override
    public void onDownloadProgress(int progress) {
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    @Override
    public void onFinish(boolean isAllSuccess) {

    }

    /**
     * Failures are committed with the fixed code "-1003" and the URL as argument, before the
     * listener learns of the error.
     */
    @Override
    public void onDownloadError(String url, int errCode, String errMsg) {

        UniApi.getLogger().d("ZenvelixSo-SoDownloadListener", new StringBuilder().append("download url: ").append(url).toString());
        UniApi.getLogger().d("ZenvelixSo-SoDownloadListener", new StringBuilder().append("download failed: ").append(errMsg).toString());
        SoDownloader.getInstance().cleanDownloadList(soName);
        AppMonitor.Alarm.commitFail("ZenvelixSo", "download", url, "-1003", errMsg);
        if (progressListener != null) {
            progressListener.onFailure(errMsg);
        }
    }

    /**
     * The name is cleared before onInstall runs, so code in that callback can start the same
     * download again.
     */
    @Override
    public void onDownloadFinish(String url, String filePath) {
        File download = new File(filePath);
        UniApi.getLogger().d("ZenvelixSo-SoDownloadListener", new StringBuilder().append("download url: ").append(url).toString());
        UniApi.getLogger().d("ZenvelixSo-SoDownloadListener", new StringBuilder().append("download finish: ").append(download.getAbsolutePath()).toString());
        AppMonitor.Alarm.commitSuccess("ZenvelixSo", "download", filePath);
        SoDownloader.getInstance().cleanDownloadList(soName);
        if (progressListener != null) {
            UniApi.getLogger().d("ZenvelixSo-SoDownloadListener", "downloader listener");
            progressListener.onInstall(url, filePath);
        }
    }

    @Override
    public void onDownloadStateChange(String url, boolean downloading) {

    }

    /**
     * Must be called before the download starts to receive any progress.
     */
    public void setListener(SoDownloader.ProgressListener listener) {
        this.progressListener = listener;
    }
}
