/*
 * Intercepts requests whose host is in a fixed list of tracking hosts and returns null for them
 * without continuing the filter chain. Unless the webview is a poplayer, it also hands the request
 * URL and the page's current URL to the webview's track adapter on a background executor. All
 * other requests continue down the chain.
 */
package com.taobao.trip.h5container.ui.filter.impl;

import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.ui.filter.FilterChain;
import com.taobao.trip.h5container.ui.filter.RequestFilter;
import com.taobao.trip.h5container.ui.records.TripWebview;
import com.taobao.trip.h5container.util.H5Utils;
import com.uc.webview.export.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 对请求的埋点url的处理
 */
public class TrackUrlFilter implements RequestFilter {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1912094467);
        ReportUtil.a(9179289);
    }

    /**
     * Compared by exact equality with H5Utils.getHost of the request URL, so a subdomain or a
     * different letter case does not match.
     */
    private static List<String> trackHosts = new ArrayList<String>() {
        {
            add("log.mmstat.com");
            add("wgo.mmstat.com");
            add("log.m.taobao.com");
        }
    };

    @Override
    public WebResourceResponse doFilter(IWebView view, Uri uri, FilterChain chain) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (WebResourceResponse) ipChange.ipc$dispatch("doFilter.(Lcom/taobao/trip/h5container/interfaces/IWebView;Landroid/net/Uri;Lcom/taobao/trip/h5container/ui/filter/FilterChain;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, view, uri, chain});
        }


        // The view is cast to TripWebview here, so this branch expects that type.
        if (isTrackHost(uri.toString())) {
            return trackUrl(((TripWebview) view), uri.toString());
        }
        return chain.doFilter(view, uri,chain);
    }

    private boolean isTrackHost(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z", new Object[]{this, url}));
        }

        String host = H5Utils.getHost(url);
        if (trackHosts.contains(host)) {
            return true;
        }
        return false;
    }

    private WebResourceResponse trackUrl(final TripWebview webview, final String url) {
        final IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((WebResourceResponse) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/h5container/ui/records/TripWebview;Ljava/lang/String;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, webview, url}));
        }

        // Poplayer webviews send nothing, yet the request still gets a null response.
        if (!webview.isPoplayer()) {
            // Reporting runs off the calling thread; the track adapter is read again inside the
            // task, so if it is null when the task runs nothing is sent.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (webview.getTrackAdapter() != null) {
                        webview.getTrackAdapter().trackAPlusData(url, webview.getUrl());
                    }
                }
            });
        }
        return null;
    }
}
