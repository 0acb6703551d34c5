// Replacement for the downloader SDK's listener: per-item results, progress and the end of the request.
package com.taobao.downloader.request;

public interface DownloadListener {

    void onDownloadError(String url, int errorCode, String msg);

    void onDownloadFinish(String url, String filePath);

    void onDownloadProgress(int percent);

    void onDownloadStateChange(String url, boolean downloading);

    void onFinish(boolean allSuccess);

    void onNetworkLimit(int network, Param param, NetworkLimitCallback callback);

    /**
     * Handed to onNetworkLimit when the current network is not allowed by the request.
     */
    interface NetworkLimitCallback {
    }
}
