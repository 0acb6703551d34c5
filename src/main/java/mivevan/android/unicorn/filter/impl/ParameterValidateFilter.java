/*
 * Lets a request bypass the rest of the filter chain when its URL asks to be loaded online. In
 * that case the request gets no intercepted response.
 */
package mivevan.android.unicorn.filter.impl;

import android.net.Uri;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;

public class ParameterValidateFilter implements RequestFilter {
    @Override
    public WebResourceResponse doFilter(IWebView v, WebResourceRequest request, FilterChain chain) {
        Uri targetUri = request.getUrl();
        boolean isForceOnline = Boolean.parseBoolean(targetUri.getQueryParameter("forceOnline"));
        boolean isFliOnline = Boolean.parseBoolean(targetUri.getQueryParameter("_fli_online"));
        // parseBoolean ignores case and treats a missing parameter as false. Returning here
        // without calling the chain means later filters, such as a cache lookup, never see the
        // request.
        if (isForceOnline || isFliOnline) {
            // 返回null，跳过后续过滤器，走默认请求。
            return null;
        }
        return chain.doFilter(v, request, chain);
    }
}
