/*
 * Runs a list of request filters in order for one web resource request. Each filter receives the
 * chain and passes the request on by calling the chain's doFilter again, which advances a cursor
 * kept in the chain.
 */
package com.taobao.trip.h5container.ui.filter;

import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.uc.webview.export.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements RequestFilter{
    /**
     * Index of the next filter to run. It only grows, so once the last filter has run, every
     * further call returns null.
     */
    private int position = 0;
    private List<RequestFilter> filters = new ArrayList<RequestFilter>();

    static {
        ReportUtil.a(-1976428453);
        ReportUtil.a(9179289);
    }

    public void addFilter(RequestFilter filter){
        // While the static $ipChange hook is set, each method here hands its call and arguments to
        // it and skips its own body.
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            ipChange.ipc$dispatch("addFilter.(Lcom/taobao/trip/h5container/ui/filter/RequestFilter;)V",new Object[]{this,filter});
        }else{
        filters.add(filter);
        }
    }

    @Override
    public WebResourceResponse doFilter(IWebView webView,Uri uri,FilterChain chain){
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            return (WebResourceResponse) ipChange.ipc$dispatch("doFilter.(Lcom/taobao/trip/h5container/interfaces/IWebView;Landroid/net/Uri;Lcom/taobao/trip/h5container/ui/filter/FilterChain;)Lcom/uc/webview/export/WebResourceResponse;",new Object[]{this,webView,uri,chain});
        }else{
        if(position < filters.size()){
            RequestFilter filter = filters.get(position++);
            return  filter.doFilter(webView,uri,chain);
        }

        return  null;
        }
    }
    public static transient volatile IpChange $ipChange;
}
