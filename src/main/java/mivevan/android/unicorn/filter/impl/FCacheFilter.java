/*
 * Serves web view resource requests from the FCache package cache and passes each request it
 * cannot serve to the rest of the filter chain. loadFromFCache builds an FCacheRequest from the
 * target URL, a referer and the page's spm-cnt property, then fetches it. A hit is wrapped as a
 * WebResourceResponse and reported to the view's track adapter and debug helper. A
 * LazyDownloadException switches to syncLoadLazyResource, which waits on an asynchronous load.
 */
package mivevan.android.unicorn.filter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.FCacheRequest;
import mivevan.android.fcache.FCacheResourceResponse;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.RequestFilter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FCacheFilter implements RequestFilter {
    /**
     * Supplied by the constructor and used for both the direct fetch and the asynchronous lazy
     * load.
     */
    private FCache cache;

    public FCacheFilter(FCache cache) {
        this.cache = cache;
    }

    /**
     * A non-null cached response ends the chain here; otherwise the same chain object is handed on
     * so the next filter runs. The view must be a TripWebview, since it is cast without a check.
     */
    @Override
    public WebResourceResponse doFilter(IWebView v, WebResourceRequest request, FilterChain chain) {
        WebResourceResponse response = loadFromFCache((TripWebview) v, request);
        if (response != null) {
            return response;
        }
        return chain.doFilter(v, request, chain);
    }

    /**
     * 走FCache的缓存资源加载
     */
    private WebResourceResponse loadFromFCache(TripWebview v, WebResourceRequest request) {
        // The interval measured from here covers only the fetch and the wrapping of a hit.
        long startTS = System.currentTimeMillis();
        WebResourceResponse response = null;
        String targetUrl = request.getUrl().toString();
        // Query strings are ignored in this comparison, so page.html?y=2 requested while the view
        // shows page.html?x=1 counts as the main document and keeps a null referer.
        boolean isMainUrl = TextUtils.equals(H5Utils.getUrlWithoutQuery(v.getUrl()), H5Utils.getUrlWithoutQuery(targetUrl));
        String referer = null;
        if (!isMainUrl) {
            // For sub-resources the Referer header is used, or the view's current URL when the
            // header map is null or the header is empty.
            Map<String, String> requestHeaders = request.getRequestHeaders();
            if (requestHeaders != null) {
                referer = requestHeaders.get("Referer");
                if (TextUtils.isEmpty(referer)) {
                    referer = v.getUrl();
                }
            } else {
                referer = v.getUrl();
            }
        }
        FCacheRequest fCacheRequest = new FCacheRequest(FCacheRequest.Source.WEBVIEW, targetUrl, referer);
        try {
            // The cache key is the spm-cnt page property of the view's context, or null when the
            // tracker has none.
            fCacheRequest.setCacheKey(getSpmCnt(v.getContext()));
            FCacheResourceResponse fCacheResponse = cache.fetch(fCacheRequest);
            if (fCacheResponse != null) {
                response = new WebResourceResponse(fCacheResponse.getMimeType(), fCacheResponse.getEncoding(), fCacheResponse.getStream());
                response.setResponseHeaders(fCacheResponse.getHeaders());
                long endTS = System.currentTimeMillis();
                long interval = endTS - startTS;
                // Tracking and the hit entry in the debug helper are both written only when a
                // track adapter exists.
                if (v.getTrackAdapter() != null) {
                    String trackInfo = buildTrackInfo(fCacheResponse, interval, targetUrl);
                    // 加载耗时追踪
                    v.getTrackAdapter().callFCacheLoad(targetUrl, interval, fCacheResponse.getCachePackageName(), fCacheResponse.getCachePackageVersion(), trackInfo);
                    if (v.getDebugHelper() != null) {
                        //记录拦截日志
                        v.getDebugHelper().setResourceError(targetUrl, 1, String.format("%s:%s", fCacheResponse.getCachePackageName(), fCacheResponse.getCachePackageVersion()));
                    }
                }
            } else {
                // A miss is logged with code 0 whether or not a track adapter exists, and response
                // stays null so the chain continues.
                if (v.getDebugHelper() != null) {
                    //记录拦截日志
                    v.getDebugHelper().setResourceError(targetUrl, 0, "NO_RESPONSE");
                }
            }
        } catch (LazyDownloadException e) {
            //懒加载资源，同步加载来拦截
            response = syncLoadLazyResource(v, targetUrl, fCacheRequest);
        }
        return response;
    }

    /**
     * 同步加载懒加载资源
     *
     * @param v
     * @param targetUrl
     * @param request
     * @return
     */
    private WebResourceResponse syncLoadLazyResource(final TripWebview v,
                                                     final String targetUrl,
                                                     FCacheRequest request) {
        // Blocks the calling thread for up to 10 seconds while loadAsync runs. Either the success
        // callback or the failure callback fills webResponse and releases the latch.
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            // Created empty and declared final so the anonymous listener can fill it in place.
            final WebResourceResponse webResponse = new WebResourceResponse(null, null, null);
            cache.loadAsync(request, new OnLoadListener() {
                @Override
                public void onLoadStart(PackagesConfig.App app) {
                    // The dialog shown here is dismissed in both onLoadSuccess and onLoadFailed.
                    H5Utils.showProgressDialog(v.getContext());
                }

                @Override
                public void onLoadSuccess(PackagesConfig.App app, FCacheResourceResponse response) {
                    H5Utils.dismissProgressDialog(v.getContext());
                    // A success callback with a null response is turned into a 404, the same as a
                    // failure.
                    if (response != null) {
                        webResponse.setMimeType(response.getMimeType());
                        webResponse.setEncoding(response.getEncoding());
                        webResponse.setResponseHeaders(response.getHeaders());
                        webResponse.setData(response.getStream());
                        if (v.getDebugHelper() != null) {
                            v.getDebugHelper().onResponse(targetUrl, webResponse);
                            //记录拦截日志
                            v.getDebugHelper().setResourceError(targetUrl, 1, String.format("%s:%s", response.getCachePackageName(), response.getCachePackageVersion()));
                        }
                    } else {
                        // 无响应时返回404
                        webResponse.setStatusCodeAndReasonPhrase(404, "");
                        if (v.getDebugHelper() != null) {
                            //记录拦截日志
                            v.getDebugHelper().setResourceError(targetUrl, 404, "NO_RESPONSE");
                        }
                    }
                    latch.countDown();
                }

                @Override
                public void onLoadFailed(String errorCode, String errorMsg) {
                    H5Utils.dismissProgressDialog(v.getContext());
                    // 加载失败时返回404
                    webResponse.setStatusCodeAndReasonPhrase(404, errorMsg);
                    latch.countDown();
                }
            });
            boolean finished = latch.await(10, TimeUnit.SECONDS);
            // Only a status of 200 is returned. The 404 set by a callback, or a timeout, yields
            // null, so the caller falls back to the chain.
            if (finished && webResponse.getStatusCode() == 200) {
                return webResponse;
            }
        } catch (Throwable e) {
            LogHelper.error("syncLoadFCacheLazyResource", e.getMessage(), e, new Object[0]);
        }
        return null;
    }

    private String getSpmCnt(Context context) {
        Map<String, String> properties = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
        if (properties.containsKey("spm-cnt")) {
            return properties.get("spm-cnt");
        }
        return null;
    }

    /**
     * 缓存追踪数据
     *
     * @param response
     * @param spentTime
     * @param url
     * @return
     */
    private static String buildTrackInfo(FCacheResourceResponse response, long spentTime, String url) {
        // The result has the form key,ms,type,status. For example, key abc, 12 ms, track type 1
        // and status 0 give abc,12,1,0.
        if (response.needTrack()) {
            String trackInfo = String.format("%s,%d,%d,%d",
                    buildCacheKey(url),
                    spentTime,
                    response.getTrackType(),
                    response.getTrackStatus()
            );
            return trackInfo;
        } else {
            return null;
        }
    }

    /**
     * 根据url创建cacheKey，如果url中包含_fli_mod_key参数，则使用_fli_mod_key参数的值作为key
     * 否则，使用url的摘要值作为cacheKey
     *
     * @param url
     * @return
     */
    private static String buildCacheKey(String url) {
        String cacheKey = null;

        try {
            int idx = url.indexOf("_fli_mod_key=");
            // A marker at index 0 counts as absent.
            if (idx > 0) {
                String suffix = url.substring(idx + "_fli_mod_key=".length());
                // Only the text up to the next & is kept. For ?_fli_mod_key=abc&v=1 the key is
                // abc, while _fli_mod_key=&v=1 gives an empty value and falls through to the
                // digest.
                String[] arr = suffix.split("[&]");
                cacheKey = arr[0];
                if (!TextUtils.isEmpty(cacheKey)) {
                    return cacheKey;
                } else {
                    cacheKey = null;
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("buildCacheKey", url, e);
        }

        if (null == cacheKey) {
            // The fallback key is the lower-cased hex digest of the whole URL, query included.
            cacheKey = SignWorker.digestHex(url).toLowerCase();
        }

        return cacheKey;
    }
}
