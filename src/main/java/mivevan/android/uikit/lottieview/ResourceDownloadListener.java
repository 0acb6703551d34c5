package mivevan.android.uikit.lottieview;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import mivevan.android.uniapi.UniApi;

/**
 * Feeds download results into ResourceManager. manager must be set before any callback fires.
 */
class ResourceDownloadListener implements DownloadListener {
    ZenvelixLottieView.ResourceManager manager;

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadError(String str, int i, String str2) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onDownloadError:url:" + str + ",errorCode:" + i + ",msg:" + str2);
        // The failure reaches every view waiting on this URL.
        this.manager.notifyError(str, str2);
    }

    /**
     * Network limits and progress are ignored.
     */
    @Override // com.taobao.downloader.request.DownloadListener
    public void onNetworkLimit(int i, Param param, DownloadListener.NetworkLimitCallback networkLimitCallback) {
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadProgress(int i) {
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadFinish(String str, String str2) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onDownloadFinish:url:" + str + ",filePath:" + str2);
        // The download URL stays the cache key, and the local file path is used only for parsing.
        ZenvelixLottieView.ResourceManager.loadFromFile(this.manager, str, str2);
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onFinish(boolean z) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onFinish:allSuccess:" + z);
    }

    @Override // com.taobao.downloader.request.DownloadListener
    public void onDownloadStateChange(String str, boolean z) {
        UniApi.getLogger().d("ZenvelixLottieView", "download onDownloadStateChange:url:" + str + ",isDownloading:" + z);
    }
}
