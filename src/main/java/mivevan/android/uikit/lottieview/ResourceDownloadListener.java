/*
 * A download callback that feeds a finished Lottie file back to
 * ZenvelixLottieView.ResourceManager. A finished file is parsed from its local path, then cached
 * and announced under the original URL. An error is passed to every view still waiting on that
 * URL. The progress, network-limit and overall-finish callbacks only log or do nothing.
 */
package mivevan.android.uikit.lottieview;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import mivevan.android.uniapi.UniApi;

class ResourceDownloadListener implements DownloadListener {
    /**
     * Must be set before any callback arrives; the error and finish handlers use it without a null
     * check.
     */
    ZenvelixLottieView.ResourceManager manager;

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadError(String url, int errorCode, String message) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onDownloadError:url:" + url + ",errorCode:" + errorCode + ",msg:" + message);
        this.manager.notifyError(url, message);
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onNetworkLimit(int network, Param param, DownloadListener.NetworkLimitCallback networkLimitCallback) {
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadProgress(int progress) {
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadFinish(String url, String filePath) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onDownloadFinish:url:" + url + ",filePath:" + filePath);
        // The URL, not the file path, becomes the cache key, matching the key the waiting views
        // were listed under.
        ZenvelixLottieView.ResourceManager.loadFromFile(this.manager, url, filePath);
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onFinish(boolean allSuccess) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onFinish:allSuccess:" + allSuccess);
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadStateChange(String url, boolean isDownloading) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onDownloadStateChange:url:" + url + ",isDownloading:" + isDownloading);
    }
}
