/*
 * Lets a TripWebview's JS bridge manager answer a request first. A null answer, or a web view of
 * any other type, sends the request on to the next filter.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.webview.TripWebview;

public class BridgeInterceptRequestFilter implements RequestFilter {

  @Override public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request,
      FilterChain chain) {
    if (webView instanceof TripWebview) {
      WebResourceResponse webResourceResponse =
          ((TripWebview) webView).getJsBridgeManager().shouldInterceptRequest(webView, request);
      if (webResourceResponse != null) {
        return webResourceResponse;
      }
    }
    return chain.doFilter(webView, request, chain);
  }
}
