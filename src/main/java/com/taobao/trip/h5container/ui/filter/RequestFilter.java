/*
 * One step of a request chain: answer with a response or pass the request on through the chain.
 */
package com.taobao.trip.h5container.ui.filter;

import android.net.Uri;

import com.taobao.trip.h5container.interfaces.IWebView;
import com.uc.webview.export.WebResourceResponse;

public interface RequestFilter {
    WebResourceResponse doFilter(IWebView webView, Uri uri, FilterChain chain);
}
