/*
 * Defines one filter step that may answer a web view resource request itself or hand it to the
 * next filter.
 */
package mivevan.android.unicorn.filter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.interfaces.IWebView;

/**
 * Description: 责任链模式 Filter接口
 */
public interface RequestFilter {

    WebResourceResponse doFilter(IWebView v, WebResourceRequest request, FilterChain chain);
}
