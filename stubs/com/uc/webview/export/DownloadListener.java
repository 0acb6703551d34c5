// Stand-in for the UC web core's DownloadListener: the system WebView's download listener under the UC name.
package com.uc.webview.export;

public interface DownloadListener extends android.webkit.DownloadListener {

    @Override
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
