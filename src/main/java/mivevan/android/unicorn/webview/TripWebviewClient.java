/*
 * Bridges WebView callbacks to the surrounding container: it records page load timing, injects
 * bridge scripts, routes navigations and reports load errors to the TripWebview's adapters.
 * Resource requests go through a fixed filter chain backed by a lazily built file cache. Link
 * clicks are checked in order: custom intercept, login/logout, phone, external scheme, configured
 * URL rewrite, native page types, and finally a plain WebView load. In debuggable builds the
 * client also registers itself as a network interceptor, so it copies response size, status and
 * headers into the debug helper's resource records; destory must be called to unregister it.
 */
package mivevan.android.unicorn.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import anet.channel.bytes.ByteArray;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.thunderbird.ThunderBird;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fcache.FCache;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.model.AtsResource;
import mivevan.android.router.Anim;
import mivevan.android.router.PageType;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.filter.FilterChain;
import mivevan.android.unicorn.filter.impl.AliUserGWFilter;
import mivevan.android.unicorn.filter.impl.BridgeInterceptRequestFilter;
import mivevan.android.unicorn.filter.impl.ComboFilter;
import mivevan.android.unicorn.filter.impl.CustomFilter;
import mivevan.android.unicorn.filter.impl.FCacheFilter;
import mivevan.android.unicorn.filter.impl.ParameterValidateFilter;
import mivevan.android.unicorn.filter.impl.PhenixFilter;
import mivevan.android.unicorn.filter.impl.TrackUrlFilter;
import mivevan.android.unicorn.filter.impl.URCFilter;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.NavgationbarHelper;
import mivevan.android.unicorn.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import app.bridge.ExceptionMessageAppender;
import app.bridge.KeyBuilder;
import app.bridge.PrefixedBuilderFactory;

public class TripWebviewClient extends WebViewClient implements Interceptor {
    /**
     * The container view whose logger, adapters, helpers and script injection every callback below
     * relies on; the WebView argument passed to callbacks is only used for the current URL and for
     * load-state forwarding.
     */
    private TripWebview webview;
    /**
     * Bound to the looper of the thread that constructs the client, so the delayed failure report
     * in shouldOverrideUrlIntercept runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * At most one pending three-second failure report for a configured URL rewrite; a later miss
     * replaces it, and a hit cancels it before it fires.
     */
    private Runnable pendingIntercept;

    // 一些扩展指标
    private long pageStartTime = 0;
    private long pageFinishTime = 0;
    /**
     * Becomes true after the first qualifying onPageFinished; from then on pageStartTime is
     * frozen, so WV.Loaded fires once per client.
     */
    private boolean pageLoadReported = false;

    /**
     * Registration is limited to debuggable builds; destory removes it under the same condition,
     * so the two calls must be paired.
     */
    public TripWebviewClient(TripWebview webview) {
        this.webview = webview;
        if(H5Utils.isDebugable())
            InterceptorManager.addInterceptor(this);
    }

    /**
     * Returns without injecting when a UC extension is present or when the inject_wpk switch is
     * off, which is its default.
     */
    private void injectWpkScript() {
        if(webview.getUCExtension() != null)
            return;
        if(!H5Utils.getBoolean("inject_wpk", false))
            return;

        // The script adds a deferred script element to the document head; once that loads, it
        // builds a reporter object with this app's bid and installs it, logging to the console if
        // that throws.
        String script = ";(function(){var a=document.createElement(\"script\");a.defer=true;"
                + "a.src=\"https://g.alicdn.com/woodpeckerx/jssdk??wpkReporter.js\";a.addEventListener(\"load\",function(){try{window.__wpk=new window.wpkReporter({bid:\""
                + H5Utils.getWpkBid(webview.getContext())
                + "\"});__wpk.installAll()}catch(b){console.error(\"init wpk failed for:\",b)}},false);document.head.appendChild(a)})();";
        webview.evaluateJavascript(script, null);
    }

    /**
     * Mirrors the constructor's debuggable check so the interceptor is removed only if it was
     * added.
     */
    public void destory() {
        if(H5Utils.isDebugable())
            InterceptorManager.removeInterceptor(this);
    }

    /**
     * 获取页面加载耗时（毫秒）
     */
    public long getPageloadTime() {
        // Both timestamps are set in onPageStarted and onPageFinished; for example, a start at
        // 1000 and a finish at 1850 give 850 ms, and the result is 0 while neither has been set.
        return pageFinishTime - pageStartTime;
    }

    /**
     * Reports the jump as an external_jump alarm with the current page URL (query removed) before
     * handing the URL to the system as a VIEW intent; any failure, including no app to handle it,
     * is caught and logged.
     */
    public void gotoUriIntent(String url) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("pageUrl", H5Utils.getUrlWithoutQuery(webview.getUrl()));
            obj.put("jumpUrl", url);
            MonitorUtils.addSpm(webview.getContext(), obj);
            MonitorUtils.monitorAlarmCommitFailed(webview.getLogger(), "external_jump", "-1", "", obj);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Required because the WebView's context may not be an Activity, and starting an
            // activity from a non-Activity context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webview.getContext().startActivity(intent);
        } catch (Exception e) {
            webview.getLogger().a("gotoUriIntent", url, e);
        }
    }

    /**
     * Forwards every network event to the original callback first, so the request behaves as if
     * not intercepted, and then updates the debug helper's matching resource entry when one
     * exists.
     */
    @Override
    public Future intercept(Chain chain) {
        return chain.proceed(chain.request(), new Callback() {
            @Override
            public void onDataReceiveSize(int currentSize, int totalSize, ByteArray responseBuffer) {
                chain.callback().onDataReceiveSize(currentSize, totalSize, responseBuffer);
            }

            @Override
            public void onFinish(DefaultFinishEvent finishEvent) {
                chain.callback().onFinish(finishEvent);
                // The finish event carries its own request, so the URL is taken from it; size, end
                // time and HTTP status are only written for resources the debug helper already
                // tracks.
                if(webview.getDebugHelper() != null && finishEvent.request != null) {
                    String url = finishEvent.request.getUrlString();
                    AtsResource resource = webview.getDebugHelper().getResource(url);
                    if(resource != null) {
                        resource.dataSize = finishEvent.rs.contentLength;
                        resource.endTime = System.currentTimeMillis();
                        resource.statusCode = finishEvent.getHttpCode();
                    }
                }
            }

            @Override
            public void onResponseCode(int code, Map<String, List<String>> headers) {
                chain.callback().onResponseCode(code, headers);
                if(webview.getDebugHelper() != null) {
                    String url = chain.request().getUrlString();
                    AtsResource resource = webview.getDebugHelper().getResource(url);
                    if(resource != null)
                        resource.responseHeaders = H5Utils.convertNetworkSdkHeader(headers);
                }
            }
        });
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Resends form data on every resubmission instead of letting the default handling decide.
        resend.sendToTarget();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            webview.getLogger().d("onPageFinished", url);

            if ((view instanceof TripWebview)) {
                ((TripWebview) view).setCurrentUrl(url, "onPageFinished");
            }

            if (!webview.isSupportUC()) {
                // Evaluates to the string true only when a callable methodChannel already exists
                // on the page.
                String checkMethodChannelJS = "typeof window.methodChannel !== 'undefined' && typeof window.methodChannel.call == 'function'";
                webview.evaluateJavascript(checkMethodChannelJS, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        webview.getLogger().d("onPageFinished", KeyBuilder.concat("check methodChannel:", value));
                        // Any result other than "true", including "null" from a failed evaluation,
                        // re-injects the bridge script; onPageStarted injected it once, and
                        // navigation may have discarded it.
                        if (!Boolean.parseBoolean(value)) {
                            String injectJS = webview.getInjectScript();
                            webview.getLogger().d("onPageFinishedInjectJS", injectJS);
                            webview.evaluateJavascript(injectJS, null);
                        }
                    }
                });
            }

            // Marked before the adapters run, so code they trigger already sees the page as
            // finished.
            webview.isPageFinish = true;
            if (webview.getUIAdapter() != null && webview.getUIAdapter().getTitleBar() != null && !webview.isNestedViewPager2()) {
                ITitleBar navigationBar = webview.getUIAdapter().getTitleBar();
                // The style is only re-applied on finish when the URL carries a non-empty
                // titleBarHidden parameter, such as ?titleBarHidden=1; otherwise the style set in
                // onPageStarted or shouldOverrideUrlLoading stays.
                if (!TextUtils.isEmpty(Uri.parse(url).getQueryParameter("titleBarHidden"))) {
                    Bundle params = new Bundle();
                    NavgationbarHelper.updateNavigationBarStyle(navigationBar, url, params);
                }
            }
            if (webview.getLoadStateAdapter() != null) {
                webview.getLoadStateAdapter().onPageFinished(view, url);
            }
            if (webview.getTrackAdapter() != null) {
                webview.getTrackAdapter().onPageFinish();
            }

            this.injectWpkScript();

            // Skips pop-layer views, blank pages and finishes with no recorded start, and reports
            // only the first qualifying finish, passing both timestamps as JSON to the WV.Loaded
            // event.
            if(!webview.isPoplayer()
                    && !"about:blank".equals(url)
                    && this.pageStartTime != 0
                    && !this.pageLoadReported) {
                this.pageLoadReported = true;
                this.pageFinishTime = System.currentTimeMillis();
                JSONObject data = new JSONObject();
                data.put("start", this.pageStartTime);
                data.put("finish", this.pageFinishTime);
                webview.fireEvent("WV.Loaded", data.toJSONString());
            }

        } catch (Exception e) {
            webview.getLogger().a("onPageFinished", e.getMessage(), e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            webview.getLogger().d("onPageStarted", url);

            // On the non-UC path the bridge script is injected at every start; onPageFinished
            // later re-injects it only if methodChannel is missing.
            if(!webview.isSupportUC()) {
                String injectJS = webview.getInjectScript();
                webview.getLogger().d("onPageStartedInjectJS", injectJS);
                webview.evaluateJavascript(injectJS, null);
            }

            if (webview.getUIAdapter() != null && webview.getUIAdapter().getTitleBar() != null && !webview.isNestedViewPager2()) {
                ITitleBar navigationBar = webview.getUIAdapter().getTitleBar();
                boolean isLoginUrl;
                // If the helper throws, any host containing login counts as a login URL; for
                // example, login.example.com leaves the navigation bar unchanged.
                try {
                    isLoginUrl = H5Utils.isLoginUrl(url);
                } catch (Throwable t) {
                    String uriHost = Uri.parse(url).getHost();
                    isLoginUrl = uriHost != null && uriHost.contains("login");
                }
                if (!isLoginUrl) {
                    NavgationbarHelper.updateNavigationBarStyle(navigationBar, url, new Bundle());
                }
            }

            if (webview.getLoadStateAdapter() != null) {
                webview.getLoadStateAdapter().onPageStarted(view, url, favicon);
            }

            // Only updated before the first report, so after WV.Loaded has fired, later loads
            // neither restart nor re-report the timer.
            if (!this.pageLoadReported) {
                this.pageStartTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            webview.getLogger().a("onPageStarted", e.getMessage(), e);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            String failingUrl = request.getUrl().toString();
            String errorCode = String.valueOf(error.getErrorCode());
            String description = error.getDescription().toString();

            if (webview.getTrackAdapter() != null) {
                // This return also skips the error adapter, so cache-miss errors reach no adapter
                // when a track adapter is set; without one they still go to the error adapter.
                if("net::ERR_CACHE_MISS".equals(description))
                    return;
                // Chromium-style net:: descriptions are recorded verbatim; other errors are
                // recorded as "Error:" plus the numeric code, for example Error:-2.
                if (description != null && description.startsWith("net::")) {
                    webview.getTrackAdapter().addNetworkError(failingUrl, description);
                } else {
                    webview.getTrackAdapter().addNetworkError(failingUrl, "Error:" + errorCode);
                }
            }
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(failingUrl, errorCode, description);
            }
        } catch (Exception e) {
            webview.getLogger().a("onReceivedError", e.getMessage(), e);
        }
    }


    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        // The superclass runs first; tracking and error reporting follow, and they are shielded by
        // the catch block.
        super.onReceivedHttpError(view, request, response);
        try {
            if (webview.getTrackAdapter() != null) {
                webview.getTrackAdapter().addNetworkError(request.getUrl().toString(), "HttpError:" + response.getStatusCode());
            }
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(request.getUrl().toString(), String.valueOf(response.getStatusCode()), response.getReasonPhrase());
            }
        } catch (Exception e) {
            webview.getLogger().a("onReceivedHttpError", e.getMessage(), e);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // The decision uses the page URL from the container, not the failing resource URL held
            // by the SslError.
            String url = webview.getUrl();
            Uri uri = Uri.parse(url);
            EnvConstant environment = UniApi.getEnv().getEnvConstant();
            String host = uri.getHost();
            // Matches the bare domain case-insensitively or any subdomain ending with it, such as
            // m.taobao.com; a host such as nottaobao.com fails both tests.
            boolean isTaobaoHost = host != null
                    && (host.equalsIgnoreCase("taobao.com") || host.toLowerCase().endsWith(".taobao.com"));
            if (!EnvConstant.RELEASE.equals(environment) && isTaobaoHost) {   // 如果在测试和预发环境下，且使用taobao.com域名，则跳过validate
                handler.proceed();
            } else {
                webview.getLogger().d("onReceivedSslError", "url : " + url + ", error : " + error.toString());
                JSONObject data = new JSONObject();
                data.put("url", url);
                H5Utils.addSpm(webview.getContext(), data);
                data.put("environment", environment);
                AppMonitor.Alarm.d("h5container",  "httpsError", data.toJSONString());
                handler.cancel();
            }

            // Runs after either branch, so even proceeded errors are recorded, with the error's
            // own URL and primary error code.
            if (webview.getTrackAdapter() != null) {
                webview.getTrackAdapter().addNetworkError(error.getUrl(), "SslError:" + error.getPrimaryError());
            }
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(error.getUrl(), String.valueOf(error.getPrimaryError()), error.getCertificate().toString());
            }
        } catch (Exception e) {
            webview.getLogger().a("onReceivedSslError", e.getMessage(), e);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            WebResourceResponse resourceResponse = null;
            long start = System.currentTimeMillis();
            String url = request.getUrl().toString();
            // The prefix test lets both http and https through; for file, data or any other scheme
            // the method returns null at once.
            String scheme = request.getUrl().getScheme().toLowerCase();
            if (!scheme.startsWith("http")) {
                return null;
            }

            if(webview.getDebugHelper() != null)
                webview.getDebugHelper().onRequest(url, request);

            // Double-checked locking on the volatile field builds the cache once per client, even
            // when several resource threads arrive together.
            if(fileCache == null) {
                synchronized (this) {
                    if(fileCache == null)
                        fileCache = GetIt.getService(FCache.Builder.class).build(webview.getDebugHelper());
                }
            }

            // A new chain is built per request, in a fixed order; doFilter yields a response or
            // null, and null lets the WebView load the resource itself.
            FilterChain chain = new FilterChain();
            chain.addFilter(new CustomFilter());
            chain.addFilter(new BridgeInterceptRequestFilter());
            chain.addFilter(new ParameterValidateFilter());
            chain.addFilter(new PhenixFilter());
            chain.addFilter(new AliUserGWFilter());
            chain.addFilter(new TrackUrlFilter());
            chain.addFilter(new ComboFilter());
            chain.addFilter(new URCFilter());
            chain.addFilter(new FCacheFilter(fileCache));
            // The same chain is passed as the last argument, so each filter can continue down the
            // remaining filters.
            resourceResponse = chain.doFilter(webview, request, chain);

            if(webview.getDebugHelper() != null)
                webview.getDebugHelper().onResponse(url, resourceResponse);

            long time = System.currentTimeMillis() - start;
            webview.getLogger().d("shouldInterceptRequest", "命中缓存: %b, 耗时: %d, url: %s", resourceResponse != null, time, url);
            return resourceResponse;
        } catch (Throwable e) {
            webview.getLogger().a("shouldInterceptRequest", e.getMessage(), e);
        }
        return null;
    }
    /**
     * Returns a rewritten URL for the first configured rule whose originalUrl pattern matches the
     * page's original URL and whose interceptUrl equals the navigation URL with scheme and query
     * removed; returns null otherwise.
     */
    protected String shouldOverrideUrlIntercept(final String originalUrl, final String url) {
        try {
            // The rule list comes from remote config as a JSON array of objects with originalUrl,
            // interceptUrl and targetUrl; the default "[]" yields no rules.
            String overrideInterceptListString = ConfigHelper.getString("override_intercept_list", "[]");
            JSONArray overrideInterceptList = JSON.parseArray(overrideInterceptListString);
            if(overrideInterceptList != null) {
                for (int i = 0; i < overrideInterceptList.size(); i++) {
                    JSONObject item = overrideInterceptList.getJSONObject(i);
                    if(StringUtils.isMatch(originalUrl, item.getString("originalUrl"))) {
                        final String interceptUrl = item.getString("interceptUrl");
                        if(TextUtils.equals(UrlUtil.removeSchemeAndQueryParam(url), interceptUrl)) {
                            String targetUrl = url.replaceFirst(interceptUrl, item.getString("targetUrl"));
                            webview.getLogger().d("shouldOverrideUrlIntercept", targetUrl);
                            // A hit cancels any failure report still pending from an earlier miss
                            // and reports success instead.
                            if(pendingIntercept != null) {
                                handler.removeCallbacks(pendingIntercept);
                                pendingIntercept = null;
                            }
                            Map<String, String> monitorData = new HashMap<>();
                            monitorData.put("originalUrl", originalUrl);
                            monitorData.put("interceptUrl", url);
                            MonitorUtils.monitorAlarmCommitSuccess(webview.getLogger(), "override_intercept", monitorData);
                            return targetUrl;
                        }else {
                            // A miss under a matching originalUrl schedules a failure report three
                            // seconds later; each later miss restarts that window, so the report
                            // fires only if no hit follows in time.
                            final String finalUrl = url;
                            if(pendingIntercept != null)
                                handler.removeCallbacks(pendingIntercept);
                            // 3 秒内未命中拦截则上报失败
                            pendingIntercept = new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> monitorData = new HashMap<>();
                                    monitorData.put("originalUrl", originalUrl);
                                    monitorData.put("interceptUrl", finalUrl);
                                    MonitorUtils.monitorAlarmCommitFailed(webview.getLogger(), "override_intercept", "-1", "", monitorData);
                                    pendingIntercept = null;
                                }
                            };
                            handler.postDelayed(pendingIntercept, 3000);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from parsing the config or matching rules are logged, and the method then
            // returns null, so navigation continues as if no rule matched.
            webview.getLogger().e("shouldInterceptDetailUrl", ExceptionMessageAppender.appendExceptionMessage(e, PrefixedBuilderFactory.newBuilder("Pattern complile Exception")));
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // Checks run in a fixed order and the first decisive one wins; returning false at the end
        // lets the WebView load the URL itself.
        String url = request.getUrl().toString();
        webview.getLogger().d("shouldOverrideUrlLoading", url);
        try {
            if(webview.getDebugHelper() != null && webview.getDebugHelper().performanceData != null) {
                JSONObject performanceData = webview.getDebugHelper().performanceData;
                // Creates the overrideUrlLoading list on first use, then appends a time and URL
                // entry for every navigation seen.
                if(!performanceData.containsKey("overrideUrlLoading")) {
                    performanceData.put("overrideUrlLoading", new JSONArray());
                }
                JSONArray overrideUrlLoading = performanceData.getJSONArray("overrideUrlLoading");
                JSONObject overrideUrlLoadingItem = new JSONObject();
                overrideUrlLoadingItem.put("time", System.currentTimeMillis());
                overrideUrlLoadingItem.put("url", url);
                overrideUrlLoading.add(overrideUrlLoadingItem);
            }

            IRequestIntercept requestIntercept = webview.getRequestIntercept();
            // A custom intercept that claims the URL stops all other handling.
            if (requestIntercept != null && webview.getRequestIntercept().shouldInterceptRequest(url)) {
                return true;
            }

            // For login URLs the login helper's return value becomes the result, so the helper
            // decides whether the WebView still loads the page.
            if (H5Utils.isLoginUrl(url)) {
                return webview.getLoginHelper().openLoginByIntercept(url);
            }

            // Logout runs the helper but does not return, so the logout URL itself continues
            // through the remaining checks.
            if (H5Utils.isLogoutUrl(url)) {
                webview.getLoginHelper().logout();
            }

            if (url.startsWith(DEFAULT_TELEPHONE)) {
                startTelePhoneIntent(url);
                return true;
            }

            // Non-standard schemes are never loaded in the WebView; they are handed to the system
            // unless forbidOpenApp is set, in which case they are silently dropped.
            if(!H5Utils.isStandardScheme(url)) {
                if(!webview.forbidOpenApp)
                    gotoUriIntent(url);
                return true;
            }

            // Prefetch is best effort; any Throwable is logged and navigation continues.
            try {
                Intent prefetchIntent = new Intent();
                prefetchIntent.putExtra("url", url);
                ThunderBird.prefetch(webview.getContext(), prefetchIntent);
            } catch (Throwable t) {
                webview.getLogger().a("h5_prefetch", url, t);
            }

            // A rewritten URL is opened through the navigator, and the WebView does not load the
            // original.
            String interceptUrl = shouldOverrideUrlIntercept(webview.getOriginalUrl(), url);
            if(interceptUrl != null) {
                UniApi.getNavigator().pushPage(webview.getContext(), null, null, Anim.none);
                UniApi.getNavigator().tryOpenPage(webview.getContext(), interceptUrl, null, Anim.none);
                return true;
            }

            // Native routing is considered only for URLs not on override_blacklist.
            if (!H5Utils.checkBlackList("override_blacklist", url)) {
                Context context = webview.getContext();
                Uri uri = Uri.parse(url);
                PageType caseResult = UniApi.getNavigator().getPageType(uri);
                // Weex and MiniApp pages are always opened through the navigator; pushPage runs
                // first only when the context is an Activity and _fli_not_destory is not true.
                if (caseResult == PageType.Weex || caseResult == PageType.MiniApp) {
                    if (context instanceof Activity) {
                        boolean _old_not_destory = UriUtils.getBooleanQueryParameter(uri, "_fli_not_destory", false);
                        if (!_old_not_destory) {
                            UniApi.getNavigator().pushPage(context, null, null, Anim.none);
                        }
                    }
                    UniApi.getNavigator().tryOpenPage(context, url, null, Anim.none);
                    return true;
                }
                // Here checkBlackList serves as a membership test for override_openpagelist, and
                // that routing applies only to Activity contexts.
                if(H5Utils.checkBlackList("override_openpagelist", url) && context instanceof Activity) {
                    UniApi.getNavigator().pushPage(context, null, null, Anim.none);
                    UniApi.getNavigator().tryOpenPage(context, url, null, Anim.none);
                    return true;
                }
            }

            // Same login fallback as onPageStarted, applied before the load begins so the bar
            // reflects the destination URL early.
            if (webview.getUIAdapter() != null && webview.getUIAdapter().getTitleBar() != null && !webview.isNestedViewPager2()) {
                ITitleBar navigationBar = webview.getUIAdapter().getTitleBar();
                boolean isLoginUrl;
                try {
                    isLoginUrl = H5Utils.isLoginUrl(url);
                } catch (Throwable t) {
                    String uriHost = Uri.parse(url).getHost();
                    isLoginUrl = uriHost != null && uriHost.contains("login");
                }
                if (!isLoginUrl) {
                    NavgationbarHelper.updateNavigationBarStyle(navigationBar, url, new Bundle());
                }
            }

            // A manifest is attached only when the resource manager has one for this URL;
            // otherwise the view keeps any manifest it already holds.
            CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
            if (manifest != null) {
                webview.setManifest(manifest);
            }

        } catch (Throwable e) {
            webview.getLogger().a("shouldOverrideUrlLoading", url, e);
        }

        return false;
    }

    public void startTelePhoneIntent(String telUrl) {
        try {
            // Uses ACTION_DIAL, so the dialer opens with the number filled in and no call is
            // placed; the new-task flag covers non-Activity contexts.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webview.getContext().startActivity(intent);
        } catch (Exception e) {
            webview.getLogger().a("startTelePhoneIntent", telUrl, e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // From API 23 (M) on, this overload does nothing and errors are reported by the
        // request-based overload; below that it only forwards to the error adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        try {
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(failingUrl, String.valueOf(errorCode), description);
            }
        } catch (Exception e) {
            webview.getLogger().a("onReceivedError", e.getMessage(), e);
        }
    }

    /**
     * Prefix that shouldOverrideUrlLoading uses to send URLs to startTelePhoneIntent.
     */
    private static final String DEFAULT_TELEPHONE = "tel:";

    /**
     * Volatile so the double-checked build in shouldInterceptRequest publishes a fully built cache
     * to other threads.
     */
    private volatile FCache fileCache = null;
}
