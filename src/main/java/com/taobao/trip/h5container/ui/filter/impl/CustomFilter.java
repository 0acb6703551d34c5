/*
 * Lets the hosting TripWebview veto individual requests. When its request interceptor claims a
 * URL, the request is answered at once with an empty body; otherwise it continues down the chain.
 */
package com.taobao.trip.h5container.ui.filter.impl;

import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.ui.filter.FilterChain;
import com.taobao.trip.h5container.ui.filter.RequestFilter;
import com.taobao.trip.h5container.ui.records.TripWebview;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayInputStream;

public class CustomFilter implements RequestFilter {
    static {
        ReportUtil.a(2039228106);
        ReportUtil.a(9179289);
    }

    @Override
    public WebResourceResponse doFilter(IWebView webView, Uri uri, FilterChain chain) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            return (WebResourceResponse) ipChange.ipc$dispatch("doFilter.(Lcom/taobao/trip/h5container/interfaces/IWebView;Landroid/net/Uri;Lcom/taobao/trip/h5container/ui/filter/FilterChain;)Lcom/uc/webview/export/WebResourceResponse;",new Object[]{this,webView,uri,chain});
        }else{
        // Other IWebView types, or a TripWebview without an interceptor, skip the check and go
        // straight to the next filter.
        if(webView instanceof TripWebview && ((TripWebview)webView).getRequestIntercept() != null){
            if(((TripWebview)webView).getRequestIntercept().shouldInterceptRequest(uri.toString())){
                // The empty stream, blank MIME type and null encoding are returned in place of the
                // resource, and later filters are not run for this URL.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream("".getBytes());
                return new WebResourceResponse("", null, byteArrayInputStream);
            }
        }
        return chain.doFilter(webView,uri,chain);
        }
    }
    public static transient volatile IpChange $ipChange;
}
