/*
 * Runs cache downloads either through the library Downloader or through a plain HTTP fallback,
 * depending on the FCacheConfig switch. A single shared instance owns a lazily created pool of
 * five threads. Both execute and the fallback path submit work to that pool. The fallback drives a
 * DownloadListener in the same order as the library: progress 0, progress 100, then finish, or
 * error on failure.
 */
package mivevan.android.fcache.download;

import android.content.Context;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.FCacheConfig;
import mivevan.android.fcache.log.FLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存下载器
 */
public class FCacheDownloader {
    /**
     * The instance is created on the first getInstance call.
     */
    public static FCacheDownloader instance;

    private ExecutorService executor;
    private Context context = StaticContext.getContext();

    private FCacheDownloader() {
    }

    public static FCacheDownloader getInstance() {
        if (instance == null) {
            instance = new FCacheDownloader();
        }

        return instance;
    }

    /**
     * When the library downloader is disabled, the request is handled by downloadDirect and never
     * reaches Downloader.
     */
    public void download2(DownloadRequest request, DownloadListener downloadListener) {
        if (!FCacheConfig.getInstance().isTbDownloaderEnabled()) {
            downloadDirect(request, downloadListener);
            return;
        }

        Downloader.getInstance().download(request, downloadListener);
    }

    /**
     * 执行任务
     */
    public void execute(Runnable runnable) {
        if (executor == null) {
            // The pool is made on first use and shared with downloadDirect, so it allows at most
            // five concurrent tasks in total.
            executor = Executors.newFixedThreadPool(5);
        }
        executor.execute(runnable);
    }

    /**
     * 下载到cache目录下
     */
    private void downloadDirect(final DownloadRequest request, final DownloadListener listener) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = StaticContext.getContext();
                // Only the first item of the request is downloaded. Its name is used as the file
                // name in the app cache directory.
                Item item = request.downloadList.get(0);
                File destFile = new File(context.getCacheDir(), item.name);
                try {
                    HttpURLConnection connection = (HttpURLConnection) (new URL(item.url)).openConnection();
                    connection.connect();
                    listener.onDownloadProgress(0);
                    InputStream inputStream = connection.getInputStream();
                    boolean rs = FileUtil.writeStreamToFile(inputStream, destFile);
                    if (rs) {
                        listener.onDownloadProgress(100);
                        listener.onDownloadFinish(item.url, destFile.getAbsolutePath());
                    } else {
                        // A failed write is reported with code -1, the same code used for
                        // exceptions below.
                        listener.onDownloadError(item.url, -1, "write to cache file failed");
                    }
                } catch (Exception ex) {
                    FLog.logErrorWithThrowable("fcacheDownload", item.url, ex);
                    // Exceptions from connecting, reading or listener callbacks all become a
                    // download error carrying the exception message.
                    listener.onDownloadError(item.url, -1, ex.getMessage());
                }
            }
        });

    }
}
