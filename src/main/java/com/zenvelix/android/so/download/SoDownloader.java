/*
 * Runs library downloads through one shared instance. alert shows a confirmation dialog on the top
 * activity and starts download on confirm. download lets only one download per library name run at
 * a time. A foreground download routes progress and its result to the dialog and to the UI
 * callback, while a background download only logs. SoDownloadListener removes the name from the
 * in-progress set when the download ends.
 */
package com.zenvelix.android.so.download;

import android.app.Activity;
import android.view.View;

import com.zenvelix.android.so.ZenvelixSo;
import com.zenvelix.android.so.config.SoConfigItem;
import com.zenvelix.android.so.ui.SoDialog;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadRequest;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.ConcurrentHashMap;

public class SoDownloader {
    /**
     * Replaced on each alert; the foreground progress listener reads this field when events
     * arrive, so it drives whichever dialog was shown last.
     */
    private SoDialog dialog;
    /**
     * Names of libraries being downloaded, used as a concurrent set (key equals value).
     */
    private ConcurrentHashMap<String, String> downloadingNames = new ConcurrentHashMap<>();
    private ProgressListener progressListener;

    private SoDownloader() {

    }

    private static class DownloaderHolder {
        private static SoDownloader instance = new SoDownloader();
    }

    /**
     * 单例
     */
    public static SoDownloader getInstance() {
        return DownloaderHolder.instance;
    }

    public interface ProgressListener {
        void onProgress(int progress);

        void onInstall(String url, String filePath);

        void onFailure(String msg);
    }

    /**
     * Does nothing without a live top activity, so no callback fires then.
     */
    public void alert(final SoConfigItem item, final DownloadRequest request, final ZenvelixSo.DownloadUICallback downloadCallback) {
        final Activity activity = RunningPageStack.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Size comes from the first download entry and is cut down to whole megabytes, e.g.
        // 5,767,168 bytes / 1024 / 1024 = 5 gives "5M"; anything under 1 MB shows as 0M.
        long len = request.downloadList.get(0).size;
        dialog = new SoDialog(activity);
        dialog.setTitle("资源包:" + item.title);
        dialog.setSubTitle("体积:" + (int) (len / 1024 / 1024) + "M");
        dialog.setBody("资源包是减轻整包大小而制作的星旅客户端的扩展，仅会在首次使用时从星旅服务端下载。");
        dialog.setPositiveButtonText("我要使用");
        dialog.setNegativeButtonText("取消");
        dialog.setOnPositiveClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog switches to progress mode before download is called, which then feeds it
                // progress.
                dialog.startDownload();
                download(item, request, downloadCallback);
            }
        });
        dialog.setOnNegativeClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel counts as failure for the caller.
                dialog.dismiss();
                if (downloadCallback != null) {
                    UniApi.getLogger().d("ZenvelixSo-SoDownloader", "dismiss ui callback");
                    downloadCallback.onFail();
                }
            }
        });

        dialog.show();
    }

    /**
     * Called by SoDownloadListener on finish or error to allow the same name to be downloaded
     * again.
     */
    public void cleanDownloadList(String soName) {
        if (this.downloadingNames != null) {
            downloadingNames.remove(soName);
        }
    }

    /**
     * An empty request returns before the name is reserved, so nothing is left in the in-progress
     * set.
     */
    public void download(final SoConfigItem configItem, DownloadRequest request, final ZenvelixSo.DownloadUICallback callback) {
        if (request == null || request.downloadList.isEmpty()) {
            UniApi.getLogger().w("ZenvelixSo-SoDownloader", "downloader url is empty");
            return;
        }
        // 正在下载中...忽略回调
        if (downloadingNames.putIfAbsent(configItem.name, configItem.name) != null) {
            UniApi.getLogger().d("ZenvelixSo-SoDownloader", "is downloading.");
            return;
        }
        UniApi.getLogger().d("ZenvelixSo-SoDownloader", "begin download");
        if (request.downloadParam.foreground) {
            //前台下载弹出dialog提示.
            progressListener = new ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    dialog.publishProgress(progress);
                }

                @Override
                public void onInstall(String url, String filePath) {
                    dialog.dismiss();
                    UniApi.getLogger().d("ZenvelixSo-SoDownloader", "install finished");
                    if (callback != null) {
                        UniApi.getLogger().d("ZenvelixSo-SoDownloader", "ui callback");
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            };
            SoDownloadListener soDownloadListener = new SoDownloadListener(configItem.name);
            soDownloadListener.setListener(progressListener);
            Downloader.getInstance().download(request, soDownloadListener);
        } else {
            SoDownloadListener soDownloadListener = new SoDownloadListener(configItem.name);
            Downloader.getInstance().download(request, soDownloadListener);
        }
    }
}
