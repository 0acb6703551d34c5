/*
 * Serves web resources from FCache offline packages. A lookup is keyed by the resource URL and the
 * page URL, and a hit is wrapped as a response while its load time is recorded in the view's debug
 * helper and, when present, its track adapter. When a resource is marked for lazy download, the
 * download is started, a progress dialog is shown on an ActWebviewActivity, and the caller blocks
 * up to ten seconds for the result. The chain is not called, so a miss returns null.
 */
package com.taobao.trip.h5container.ui.filter.impl;

import android.content.Context;
import android.net.Uri;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.FCacheRequest;
import com.zenvelix.android.fcache.FCacheResourceResponse;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.download.LazyDownloadException;
import com.zenvelix.android.fcache.listener.OnLoadListener;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.ui.ActWebviewActivity;
import com.taobao.trip.h5container.ui.filter.FilterChain;
import com.taobao.trip.h5container.ui.filter.RequestFilter;
import com.taobao.trip.h5container.ui.records.TripWebview;
import com.taobao.trip.jsbridge.defaultplugin.LoadComboPlugin;
import com.uc.webview.export.WebResourceResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FCacheFilter implements RequestFilter {

    /**
     * One cache instance per filter, shared by the direct and lazy lookups.
     */
    private FCache fCache = FCache.newInstance();

    static {
        ReportUtil.a(-135871019);
        ReportUtil.a(9179289);
    }

    @Override
    public WebResourceResponse doFilter(IWebView webView, Uri uri, FilterChain chain) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            return (WebResourceResponse) ipChange.ipc$dispatch("doFilter.(Lcom/taobao/trip/h5container/interfaces/IWebView;Landroid/net/Uri;Lcom/taobao/trip/h5container/ui/filter/FilterChain;)Lcom/uc/webview/export/WebResourceResponse;",new Object[]{this,webView,uri,chain});
        }else{
        WebResourceResponse response = null;
        // The view must be a TripWebview; any other IWebView makes this cast throw.
        response = loadFromCache((TripWebview) webView, uri.toString());
        if(null == response){
            return null;
        }
        return response;
        }
    }

    private WebResourceResponse loadFromCache(TripWebview webview, String url) {
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            return (WebResourceResponse) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/h5container/ui/records/TripWebview;Ljava/lang/String;)Lcom/uc/webview/export/WebResourceResponse;",new Object[]{this,webview,url});
        }else{
        WebResourceResponse response = null;
        long startTime = System.currentTimeMillis();
        // The request names the resource URL and the page currently shown in the view. It is
        // reused by the lazy path after a LazyDownloadException.
        FCacheRequest request = new FCacheRequest(FCacheRequest.Source.WEBVIEW, url, webview.getUrl());
        try{
            // Only LazyDownloadException is caught here; other exceptions from load reach the
            // caller.
            FCacheResourceResponse fcacheResponse = fCache.load(request);
            if (fcacheResponse != null) {
                response = new WebResourceResponse(fcacheResponse.getMimeType(), fcacheResponse.getEncoding(), fcacheResponse.getInputStream());
                response.setResponseHeaders(fcacheResponse.getHeaders());

                // The duration covers the lookup and wrapping, and is passed as both timing values
                // to the debug helper.
                long duration = (System.currentTimeMillis() - startTime);

                webview.getDebugHelper().addResourceLoad("",fcacheResponse.getCachePackageName(), url,fcacheResponse.getCachePackageVersion(), duration, duration);
                if(webview.getTrackAdapter() != null){
                    // Tracking happens only with a track adapter, and combo details are derived
                    // from the cache response, duration and URL.
                    String comboInfo = LoadComboPlugin.getComboInfo(fcacheResponse,duration,url);
                    webview.getTrackAdapter().callFCacheLoad(url,duration,fcacheResponse.getCachePackageName(), fcacheResponse.getCachePackageVersion(),comboInfo);
                }
            }
        }catch (LazyDownloadException e){
            response = loadLazyResource(webview.getContext(),request);
            if(null != response){
                long duration = (System.currentTimeMillis() - startTime);
                // Lazy loads carry no package name or version, so "unknow" is recorded for both; a
                // failed lazy load is not recorded.
                webview.getDebugHelper().addResourceLoad("", "unknow",url,"unknow", duration,duration);
            }
        }
        return response;
        }
    }

    /**
     * 加载惰性下载资源
     */
    private WebResourceResponse loadLazyResource(final Context context, final FCacheRequest request){
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            return (WebResourceResponse) ipChange.ipc$dispatch("a.(Landroid/content/Context;Lcom/zenvelix/android/fcache/FCacheRequest;)Lcom/uc/webview/export/WebResourceResponse;",new Object[]{this,context,request});
        }else{
        WebResourceResponse response = null;
        try {
            // The latch is released once, by whichever of onFinish or onError runs; the calling
            // thread waits on it below.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // Placeholder response that the callbacks fill in from another thread. It becomes the
            // result only if the wait succeeds with status 200.
            final WebResourceResponse lazyResponse = new WebResourceResponse(null, null, null);
            fCache.load(request, new OnLoadListener() {
                // Each anonymous listener has its own hook field, checked the same way as the
                // filter's.
                public static transient volatile IpChange $ipChange;

                @Override
                public void onStart(PackagesConfig.App task) {
                    IpChange ipChange = $ipChange;
                    if(ipChange != null && ipChange instanceof IpChange){
                        ipChange.ipc$dispatch("onStart.(Lcom/zenvelix/android/fcache/config/PackagesConfig$App;)V",new Object[]{this,task});
                    }else{
                    // The progress dialog is shown only when the context is an ActWebviewActivity;
                    // onFinish and onError dismiss it under the same check.
                    if (context instanceof ActWebviewActivity) {
                        ((ActWebviewActivity) context).showProgressDialog("");
                    }
                    }
                }

                @Override
                public void onFinish(PackagesConfig.App task, FCacheResourceResponse fcacheResponse) {
                    IpChange ipChange = $ipChange;
                    if(ipChange != null && ipChange instanceof IpChange){
                        ipChange.ipc$dispatch("onFinish.(Lcom/zenvelix/android/fcache/config/PackagesConfig$App;Lcom/zenvelix/android/fcache/FCacheResourceResponse;)V",new Object[]{this,task,fcacheResponse});
                    }else{
                    if (context instanceof ActWebviewActivity) {
                        ((ActWebviewActivity) context).dismissProgressDialog();
                    }
                    if (fcacheResponse != null) {
                        lazyResponse.setMimeType(fcacheResponse.getMimeType());
                        lazyResponse.setEncoding(fcacheResponse.getEncoding());
                        lazyResponse.setResponseHeaders(fcacheResponse.getHeaders());
                        lazyResponse.setData(fcacheResponse.getInputStream());
                    } else {
                        // A finished task with no cache response is marked 404, so it is rejected
                        // below like an error.
                        lazyResponse.setStatusCodeAndReasonPhrase(404, "");
                    }
                    countDownLatch.countDown();
                    }
                }

                @Override
                public void onError(String code, String message) {
                    IpChange ipChange = $ipChange;
                    if(ipChange != null && ipChange instanceof IpChange){
                        ipChange.ipc$dispatch("onError.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,code,message});
                    }else{
                    if (context instanceof ActWebviewActivity) {
                        ((ActWebviewActivity) context).dismissProgressDialog();
                    }
                    lazyResponse.setStatusCodeAndReasonPhrase(404, message);
                    countDownLatch.countDown();
                    }
                }
            });
            // After a timeout, the placeholder is not used, since a callback may still fill it
            // in later.
            boolean finished = countDownLatch.await(10, TimeUnit.SECONDS);
            // Succeeds only when a callback arrived within ten seconds and left status 200, which
            // excludes both 404 paths. A timeout gives null, and an interrupted wait is logged
            // below and also gives null.
            if (finished && lazyResponse.getStatusCode() == 200) {
                response = lazyResponse;
            }
        } catch (Throwable e) {
            LogHelper.e("syncLoadFCacheLazyResource", e.getMessage(), e, new Object[]{});
        }
        return response;
        }
    }
    public static transient volatile IpChange $ipChange;
}
