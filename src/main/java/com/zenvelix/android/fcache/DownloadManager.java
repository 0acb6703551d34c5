/*
 * Runs package downloads for the cache through FCacheDownloader, one single-item request per URL.
 * It keeps a shared list of URLs in flight, so a URL already pending is not queued again. download
 * builds the request and may refuse to start when not on Wi-Fi. It then records the URL and wraps
 * the caller's FCacheDownloadListener in an adapter that forwards every callback. The adapter
 * clears the URL on finish, error or an uncancelled state change, and after a finish or error
 * trackIdleTaskEnd reports the end of a full update once nothing is pending.
 */
package com.zenvelix.android.fcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.download.FCacheDownloadListener;
import com.zenvelix.android.fcache.download.FCacheDownloader;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.zenvelix.android.fcache.utils.NetworkUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Md5Util;
import com.taobao.trip.common.util.StaticContext;

import java.util.ArrayList;
import java.util.Vector;

public class DownloadManager {

    /**
     * When this static field holds an IpChange, each method here hands its call, as a signature
     * string plus arguments, to ipc$dispatch and skips its own body; while it is null the local
     * code runs.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * Lazily created single instance; getInstance is synchronized, so two threads cannot each
     * create one.
     */
    private static DownloadManager instance;

    /**
     * URLs handed to FCacheDownloader and not yet finished or failed. download reads and adds
     * entries under its own lock, while the listener callbacks remove entries outside that lock,
     * each Vector call being synchronized on its own.
     */
    private Vector<String> pendingUrls = new Vector<>();

    static {
        ReportUtil.a(-1292804323);
    }

    public static synchronized DownloadManager getInstance() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (DownloadManager) change.ipc$dispatch("getInstance.()Lcom/zenvelix/android/fcache/DownloadManager;", new Object[0]);
        }

        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void download(final FCacheDownloadListener packageDownloadListener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("download.(Lcom/zenvelix/android/fcache/download/FCacheDownloadListener;)V", new Object[]{this, packageDownloadListener});
            return;
        }

        String url = packageDownloadListener.getUrl();
        // A URL already pending is skipped with only a log line, so this listener gets no
        // callbacks; the listener from the earlier call keeps receiving them.
        if (pendingUrls.contains(url)) {
            FLog.d("download", "downloading: " + url);
            return;
        }

        Item item = new Item();
        item.url = url;
        // The stored file name is the MD5 text of the URL plus .zip, so the same URL always maps
        // to the same file name.
        item.name = Md5Util.getTextMd5(url) + ".zip";

        Param param = new Param();
        param.bizId = "fcache";
        // Wi-Fi-only packages mark the request with network value 5. If the device is off Wi-Fi
        // right now, the method returns before the URL is recorded and without calling the
        // listener, so a later call can try again.
        if (packageDownloadListener.isWifi()) {
            param.network = 5;
            boolean isWifi = NetworkUtil.isWifi(StaticContext.context());
            if (!isWifi) {
                FLog.d("download", "stop download %s, reason: not wifi", url);
                return;
            }
        }
        param.priority = packageDownloadListener.getPriority();

        DownloadRequest request = new DownloadRequest();
        request.downloadList = new ArrayList<>(1);
        request.downloadList.add(item);
        request.downloadParam = param;

        // The URL is recorded before the download is started, so a repeat call made while it runs
        // is rejected, and a callback that arrives right away finds the entry to remove.
        pendingUrls.add(url);
        FLog.d("download", "onStart: %s, priority: %d", url, packageDownloadListener.getPriority());
        // Each event is passed to packageDownloadListener unchanged; finish, error and
        // state-change events also update pendingUrls.
        FCacheDownloader.getInstance().download(request, new DownloadListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onFinish(boolean isSuccess) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onFinish.(Z)V", new Object[]{this, new Boolean(isSuccess)});
                    return;
                }

                packageDownloadListener.onFinish(isSuccess);
            }

            @Override
            public void onNetworkLimit(int code, Param param, NetworkLimitCallback limitCallback) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onNetworkLimit.(ILcom/taobao/downloader/request/Param;Lcom/taobao/downloader/request/DownloadListener$NetworkLimitCallback;)V", new Object[]{this, new Integer(code), param, limitCallback});
                    return;
                }

                packageDownloadListener.onNetworkLimit(code, param, limitCallback);
            }

            @Override
            public void onDownloadProgress(int percent) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onDownloadProgress.(I)V", new Object[]{this, new Integer(percent)});
                    return;
                }

                packageDownloadListener.onDownloadProgress(percent);
            }

            @Override
            public void onDownloadStateChange(String url, boolean cacel) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onDownloadStateChange.(Ljava/lang/String;Z)V", new Object[]{this, url, new Boolean(cacel)});
                    return;
                }

                packageDownloadListener.onDownloadStateChange(url, cacel);
                // A cancelled state change leaves the URL pending, so later download calls for it
                // stay blocked until a finish or error callback removes it.
                if (!cacel) {
                    pendingUrls.remove(url);
                }
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onDownloadError.(Ljava/lang/String;ILjava/lang/String;)V", new Object[]{this, url, new Integer(errorCode), msg});
                    return;
                }

                packageDownloadListener.onDownloadError(url, errorCode, msg);
                // Removal comes before trackIdleTaskEnd so that the emptiness check counts this
                // download as done.
                pendingUrls.remove(url);
                trackIdleTaskEnd();
            }

            @Override
            public void onDownloadFinish(String url, String cachePath) {
                IpChange change = $ipChange;
                if (change != null && change instanceof IpChange) {
                    change.ipc$dispatch("onDownloadFinish.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, url, cachePath});
                    return;
                }

                packageDownloadListener.onDownloadFinish(url, cachePath);
                // Same order as the error path: remove first, then check whether the queue has
                // drained.
                pendingUrls.remove(url);
                trackIdleTaskEnd();
            }
        });
    }

    // 下载队列清空时上报全量更新结束
    private void trackIdleTaskEnd() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }

        // Reports only when the last pending URL has ended. With two downloads in flight, the
        // first completion sees size 1 and reports nothing, and the second sees 0 and reports,
        // passing the t value of the global master config.
        if (pendingUrls.size() == 0) {
            MonitorUtil.trackFullTaskUpdateEnd(FCache.getGlobalConfigManager().getMasterConfig().t);
        }
    }

}
