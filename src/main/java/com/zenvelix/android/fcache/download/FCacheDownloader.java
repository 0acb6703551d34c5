/*
 * Runs download requests either through the downloader library or through a plain HTTP fetch on a
 * shared thread pool, with a remote config switch choosing the path on each call. The direct path
 * reports to the listener as progress 0 after connecting, then progress 100 and finish once the
 * body is written, or else an error with code -1.
 */
package com.zenvelix.android.fcache.download;

import android.content.Context;

import com.zenvelix.android.fcache.FCacheEnvironment;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.FileUtil;
import com.zenvelix.android.fcache.utils.NetworkUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FCacheDownloader {

    private ExecutorService executor;

    private Context context;

    static {
        ReportUtil.a(597404944);
    }

    private FCacheDownloader() {
        context = FCacheEnvironment.getContext();
    }

    /**
     * Lazily created singleton; getInstance builds it on first use and captures the context at
     * that moment.
     */
    public static FCacheDownloader downloader;

    public static FCacheDownloader getInstance() {
        if (downloader == null) {
            downloader = new FCacheDownloader();
        }
        return downloader;
    }

    public void download(DownloadRequest request, DownloadListener listener) {
        // Read on every call, so changing the flag switches later downloads; it defaults to the
        // direct path.
        if(TripConfigCenter.getInstance().getBoolean("fcache", "use_tbdownloader", false)) {
            Downloader.getInstance().download(request, listener);
        } else {
            downloadDirect(request, listener);
        }
    }

    private void downloadDirect(final DownloadRequest downloadRequest, final DownloadListener downloadListener) {
        if (executor == null) {
            int nThreads;
            // The pool size depends on the network at the first direct download only: 5 threads on
            // Wi-Fi, 3 otherwise; it is not recomputed later.
            if (NetworkUtil.isWifi(context)) {
                nThreads = 5;
            } else {
                nThreads = 3;
            }
            executor = Executors.newFixedThreadPool(nThreads);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = FCacheEnvironment.getContext();
                // Only the first item of the request is fetched; it is written to the cache
                // directory under the item's name.
                Item item = downloadRequest.downloadList.get(0);
                File tempStorePath = new File(context.getCacheDir(), item.name);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
                    connection.connect();
                    // Reporting progress 0 here lets the listener stamp its download start time.
                    downloadListener.onDownloadProgress(0);
                    if (FileUtil.streamToFile(connection.getInputStream(), tempStorePath)) {
                        downloadListener.onDownloadProgress(100);
                        downloadListener.onDownloadFinish(item.url, tempStorePath.getAbsolutePath());
                    } else {
                        downloadListener.onDownloadError(item.url, -1, "write to cache file failed");
                    }
                } catch (Exception e) {
                    FLog.e("fcacheDownload", item.url, e);
                    downloadListener.onDownloadError(item.url, -1, e.getMessage());
                }
            }
        });
    }

}
