// Stand-in for the UC web core's WebResourceRequest: the URL and headers of a request, built from the system WebView's request or by the app.
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WebResourceRequest {
    private final Uri mUrl;
    private final Map<String, String> mHeaders;
    private final boolean mForMainFrame;

    public WebResourceRequest(String url, Map<String, String> headers) {
        this(Uri.parse(url == null ? "" : url), headers, false);
    }

    WebResourceRequest(android.webkit.WebResourceRequest request) {
        this(request.getUrl(), request.getRequestHeaders(), request.isForMainFrame());
    }

    private WebResourceRequest(Uri url, Map<String, String> headers, boolean forMainFrame) {
        mUrl = url;
        mHeaders = headers == null ? new HashMap<String, String>() : headers;
        mForMainFrame = forMainFrame;
    }

    public Uri getUrl() {
        return mUrl;
    }

    public Map<String, String> getRequestHeaders() {
        return mHeaders;
    }

    public boolean isForMainFrame() {
        return mForMainFrame;
    }
}
