// Replacement for the app-update SDK's native library update listener: download and install callbacks.
package com.taobao.update.adapter;

public interface NativeLibUpdateListener {

    DownloadCallback getDownloadCallback();

    InstallCallback getInstallCallback();

    interface DownloadCallback {
        void onDownloadFinish(String url, String filePath);

        void onDownloadError(String url, int errorCode, String errorMsg);

        void onFinish(boolean success);
    }

    interface InstallCallback {
        void onInstallSuccess(String url, String path);

        void onInstallFailure(String url, String path);
    }
}
