/*
 * doFilter answers only when caching is on, the URL is a CDN URL and ResourceManager holds a
 * cached file for it. It derives MIME type and charset from the stored Content-Type header, falls
 * back to the URL's extension for the type, and streams the file with a copy of the stored
 * headers. Any throwable is logged and treated as a miss, which passes the request to the next
 * filter.
 */
package mivevan.android.unicorn.filter.impl;

import android.text.TextUtils;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.UrlUtil;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Serves CDN resources that URC has already downloaded from its cache; anything else, and every
 * miss, goes on down the chain.
 */
public class URCFilter implements RequestFilter {

    @Override
    public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request, FilterChain chain) {
        try {
            String url = request.getUrl().toString();
            if (ConfigManager.getInstance().enableCache() && ConfigManager.getInstance().isCdnUrl(url)) {
                CacheObject cacheObject = ResourceManager.getInstance().getCDNCache(url);
                // Headers are optional; the file is required.
                if (cacheObject != null && cacheObject.file != null) {
                    String encoding = null;
                    String mimeType = null;
                    String contentType = null;
                    if (cacheObject.headers != null) {
                        // Only these two exact spellings of the header name are looked up.
                        if (cacheObject.headers.containsKey("Content-Type")) {
                            contentType = cacheObject.headers.get("Content-Type");
                        } else if (cacheObject.headers.containsKey("content-type")) {
                            contentType = cacheObject.headers.get("content-type");
                        }
                    }
                    if (contentType != null) {
                        // Example: "text/css; charset=utf-8" gives MIME type "text/css" and
                        // encoding "utf-8"; without a semicolon the whole value is the type.
                        if (contentType.indexOf(";") > 0) {
                            mimeType = contentType.substring(0, contentType.indexOf(";"));
                        } else {
                            mimeType = contentType;
                        }
                        if (contentType.indexOf("charset=") > 0) {
                            encoding = contentType.substring(contentType.indexOf("charset=") + 8);
                        }
                    }
                    // No usable Content-Type: the type comes from the file extension in the URL.
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = UrlUtil.getMimeTypeFromExtension(UrlUtil.getFileExtensionFromUrl(url));
                    }
                    HashMap<String, String> responseHeaders = new HashMap<>();
                    if (cacheObject.headers != null) {
                        responseHeaders.putAll(cacheObject.headers);
                    }
                    // Opening the stream throws if the cached file is gone; the catch below then
                    // sends the request down the chain.
                    WebResourceResponse response = new WebResourceResponse(mimeType, encoding, new FileInputStream(cacheObject.file));
                    response.setResponseHeaders(responseHeaders);
                    if (webView instanceof TripWebview && ((TripWebview) webView).getDebugHelper() != null) {
                        ((TripWebview) webView).getDebugHelper().setResourceError(url, 1, "urc");
                    }
                    return response;
                }
            }
        } catch (Throwable e) {
            LogHelper.e("URCFilter", e.getMessage(), e);
        }
        // Reached on every miss and after any failure above.
        return chain.doFilter(webView, request, chain);
    }
}
