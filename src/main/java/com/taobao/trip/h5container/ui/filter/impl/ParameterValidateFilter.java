/*
 * Lets a request bypass offline resources: when the "forceOnline" or "_fli_online" query parameter
 * is "true" in any case, it returns null without calling the rest of the chain, and otherwise it
 * continues the chain.
 */
package com.taobao.trip.h5container.ui.filter.impl;

import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.ui.filter.FilterChain;
import com.taobao.trip.h5container.ui.filter.RequestFilter;
import com.uc.webview.export.WebResourceResponse;

/**
 * 通过参数，控制是否使用离线包
 *
 */
public class ParameterValidateFilter implements RequestFilter {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-635083498);
        ReportUtil.a(9179289);
    }

    @Override
    public WebResourceResponse doFilter(IWebView view, Uri uri, FilterChain chain) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (WebResourceResponse) ipChange.ipc$dispatch("doFilter.(Lcom/taobao/trip/h5container/interfaces/IWebView;Landroid/net/Uri;Lcom/taobao/trip/h5container/ui/filter/FilterChain;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, view, uri, chain});
        }

        // Boolean.parseBoolean gives false for a missing parameter or any text other than "true"
        // ignoring case, so "1" or "yes" do not force online loading.
        boolean forceOnline = Boolean.parseBoolean(uri.getQueryParameter("forceOnline"));
        boolean debug = Boolean.parseBoolean(uri.getQueryParameter("_fli_online"));
        if(forceOnline || debug) {
            return null;
        }
        return chain.doFilter(view, uri,chain);
    }

}
