/*
 * Intercepts requests whose host is one of three tracking hosts, so none of them reach the rest of
 * the filter chain. While a TripWebview is pre-rendering, each such URL is stored on the view and
 * answered with an empty response. Otherwise the URL goes to the view's track adapter and null is
 * returned.
 */
package mivevan.android.unicorn.filter.impl;

import android.net.Uri;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class TrackUrlFilter implements RequestFilter {

    /**
     * A static list shared by every instance, filled once by an instance initializer. Matching
     * uses contains, so only a host string exactly equal to an entry counts; a subdomain of one of
     * these hosts does not match.
     */
    private static List<String> trackHosts = new ArrayList<String>() {{
        add("log.mmstat.com");
        add("wgo.mmstat.com");
        add("log.m.taobao.com");
    }};

    public TrackUrlFilter(){}

    @Override
    public WebResourceResponse doFilter(IWebView webView, WebResourceRequest request, FilterChain filterChain) {
        Uri uri = request.getUrl();
        if (isTrackUrl(uri.toString())) {
            // while pre-rendering, track requests are only collected and answered with an empty response
            if (webView instanceof TripWebview && ((TripWebview)webView).isPreRender()) {
                TripWebview tripWebview = (TripWebview) webView;
                tripWebview.getPreRenderTrackUrl().add(uri.toString());
                // The empty body and the empty MIME type together answer the request with nothing.
                ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());
                return new WebResourceResponse("", null, inputStream);
            }
            // Precondition: any view that reaches this line must be a TripWebview, or the cast
            // throws ClassCastException.
            return reportTrack((TripWebview) webView, uri.toString());
        }
        return filterChain.doFilter(webView,request, filterChain);
    }

    private boolean isTrackUrl(String url) {
        String host = H5Utils.getHost(url);
        if (trackHosts.contains(host)) {
            return true;
        }
        return false;
    }

    /**
     * Pop-layer views send nothing. After the page has finished, the URL is reported on the
     * calling thread; before that, it is posted to the global executor. The result is null in
     * every case.
     */
    private WebResourceResponse reportTrack(TripWebview tripWebview, String url) {
        if (!tripWebview.isPoplayer()) {
            if (tripWebview.isPageFinish()) {
                if (tripWebview.getTrackAdapter() != null) {
                    tripWebview.getTrackAdapter().trackAPlusData(url, tripWebview.getUrl());
                }
            } else {
                // The task checks the adapter and reads getUrl again when it runs, not when it is
                // posted.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (tripWebview.getTrackAdapter() != null) {
                            tripWebview.getTrackAdapter().trackAPlusData(url, tripWebview.getUrl());
                        }
                    }
                });
            }
        }
        return null;
    }
}
