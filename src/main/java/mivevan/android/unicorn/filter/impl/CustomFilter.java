/*
 * Blocks requests that a TripWebview's request interceptor selects by returning an empty body with
 * an empty mime type and null encoding, which stops the chain. Every other request, and any view
 * that is not a TripWebview, goes on to the next filter.
 */
package mivevan.android.unicorn.filter.impl;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;

public class CustomFilter implements RequestFilter {

  @Override public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request,
      FilterChain chain) {
    if (webView instanceof TripWebview) {
      TripWebview tripWebview = (TripWebview) webView;
      // The interceptor is asked about the full URL string; when there is no interceptor, nothing
      // is blocked.
      if (tripWebview.getRequestIntercept() != null
          && tripWebview.getRequestIntercept().shouldInterceptRequest(
              request.getUrl().toString())) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());
        return new WebResourceResponse("", null, inputStream);
      }
    }
    return chain.doFilter(webView, request, chain);
  }
}
