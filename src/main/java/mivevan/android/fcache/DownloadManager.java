/*
 * Starts package zip downloads through FCacheDownloader and keeps a set of in-flight urls so the
 * same url is not queued twice. startDownload checks that set, applies the listener's wifi-only
 * rule, records the url and forwards each downloader callback to the caller's listener. The error
 * and finish callbacks drop the url. Once the set is empty, they report the master config version
 * as a finished full update.
 */
package mivevan.android.fcache;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.downloader.util.Md5Util;

import mivevan.android.context.StaticContext;
import mivevan.android.fcache.download.FCacheDownloadListener;
import mivevan.android.fcache.download.FCacheDownloader;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.util.ArrayList;
import java.util.Vector;

public class DownloadManager {
    private static DownloadManager instance ;
    /**
     * Holds the urls handed to the downloader that have not yet ended. The callbacks remove
     * entries without taking this object's lock.
     */
    private Vector<String> downloadingUrls = new Vector<String>();

    public static synchronized DownloadManager getInstance(){
        if(instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void startDownload(final FCacheDownloadListener listener) {
        String url = listener.getUrl();

        // A url already in flight is only logged, so a second listener for it receives no
        // callbacks.
        if(!downloadingUrls.contains(url)){

            Item item = new Item();
            item.url = url;
            // The file name is the url's MD5 plus .zip, so the same url always maps to the same
            // name.
            item.name = Md5Util.getTextMd5(url) + ".zip";
            Param downloadParam = new Param();

            downloadParam.bizId = "fcache";

            // For a wifi-only listener that is off wifi, the method returns before the url is
            // recorded, so a later call can try again.
            if (listener.isWifi()) {
                downloadParam.network = 5;
                if (!FCacheUtil.isWifi(StaticContext.getContext())) {
                    FLog.logInfoFormat("download", "stop download %s, reason: not wifi", url);
                    return;
                }
            }
            downloadParam.priority = listener.getPriority();
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.downloadList = new ArrayList<Item>(1);
            downloadRequest.downloadList.add(item);
            downloadRequest.downloadParam = downloadParam;
            // The url is recorded before download2, so a call that arrives during the download is
            // skipped.
            downloadingUrls.add(url);
            FLog.logInfoFormat("download", "onStart: %s, priority: %d", url, listener.getPriority());
            FCacheDownloader.getInstance().download2(downloadRequest, new DownloadListener() {

                @Override
                public void onDownloadProgress(int progress) {
                    listener.onDownloadProgress(progress);
                }

                @Override
                public void onDownloadError(String url, int errorCode, String errorMsg) {
                    listener.onDownloadError(url, errorCode, errorMsg);
                    // Removal uses the url the downloader reports, which shadows the outer url.
                    downloadingUrls.remove(url);
                    reportIfIdle();

                }

                @Override
                public void onDownloadFinish(String url, String path) {
                    listener.onDownloadFinish(url, path);
                    downloadingUrls.remove(url);
                    reportIfIdle();
                }

                @Override
                public void onDownloadStateChange(String url, boolean finished) {
                    listener.onDownloadStateChange(url, finished);
                    // A change to unfinished drops the url without the idle report.
                    if (!finished) {
                        downloadingUrls.remove(url);
                    }
                }

                @Override
                public void onFinish(boolean isAllSuccess) {
                    listener.onFinish(isAllSuccess);
                }

                @Override
                public void onNetworkLimit(int limit, Param param, NetworkLimitCallback callback) {
                    listener.onNetworkLimit(limit, param, callback);
                }
            });
        } else {
            FLog.logInfo("download", "downloading: " + url);
        }
    }

    private void reportIfIdle() {
        if (downloadingUrls.size() == 0) {
            // The master config must be loaded by this point, because its version is read when the
            // report runs.
            MonitorUtil.finishFullTaskUpdate(FCacheImpl.getConfigManager().getMasterConfig().version);
        }
    }

    public synchronized boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }
}
