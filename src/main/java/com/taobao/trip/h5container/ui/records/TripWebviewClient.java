/*
 * Connects a TripWebview's page lifecycle to its adapters and to app navigation. Network, HTTP and
 * SSL errors go to the view's error and track adapters. Each sub-resource request runs through a
 * freshly built filter chain. Top-level navigations become dial intents, external-scheme intents,
 * native router pages or normal in-view loads. onPageStarted records a start time, and
 * onPageFinished turns it into at most one load-time report per client before zeroing the
 * timestamps. Each method except the constructor first reads the static $ipChange; when it is set,
 * the call and its arguments go to it and the method's own body is skipped.
 */
package com.taobao.trip.h5container.ui.records;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.thunderbird.ThunderBird;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.widget.StatusBarUtils;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.ui.ActWebviewActivity;
import com.taobao.trip.h5container.ui.filter.FilterChain;
import com.taobao.trip.h5container.ui.filter.impl.AliUserGWFilter;
import com.taobao.trip.h5container.ui.filter.impl.CustomFilter;
import com.taobao.trip.h5container.ui.filter.impl.FCacheFilter;
import com.taobao.trip.h5container.ui.filter.impl.MpiBaseFilter;
import com.taobao.trip.h5container.ui.filter.impl.ParameterValidateFilter;
import com.taobao.trip.h5container.ui.filter.impl.TrackUrlFilter;
import com.taobao.trip.h5container.ui.monitor.MonitorUtils;
import com.taobao.trip.h5container.ui.util.NavgationbarHelper;
import com.taobao.trip.h5container.util.H5Utils;
import com.taobao.trip.urlrouter.PageType;
import com.taobao.trip.urlrouter.UrlFlagUtils;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class TripWebviewClient extends WebViewClient {
    /**
     * When non-null, every guarded method passes its signature string and arguments to this object
     * and returns its result instead of running its own logic.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Owning view whose error, track, load-state, UI and login helpers are consulted; callbacks
     * may receive a different WebView in their view argument.
     */
    private TripWebview webview;
    /**
     * Read once from the webview and used to start intents and the router, which is why the
     * intents set FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    private boolean pageLoaded = false;
    /**
     * Zero means no page start is being measured; onPageStarted sets it and onPageFinished always
     * zeroes it again.
     */
    private long pageStartTime = 0;
    private long pageFinishTime = 0;
    /**
     * Set once and never cleared in this class, so only the first measured page finish per client
     * instance is reported.
     */
    private boolean loadTimeReported = false;

    static {
        ReportUtil.registerClass(1348133833);
    }

    /**
     * The context is captured here, so hybridBase must be non-null and the client stays bound to
     * that view's context.
     */
    public TripWebviewClient(TripWebview hybridBase) {
        this.webview = hybridBase;
        this.context = webview.getContext();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("onReceivedError.(Lcom/uc/webview/export/WebView;Lcom/uc/webview/export/WebResourceRequest;Lcom/uc/webview/export/WebResourceError;)V", new Object[]{this, view, request, error});
            return;
        }
        // Any exception from reading the request, the error or the adapter is logged and
        // swallowed, so it does not propagate into the WebView callback.
        try {
            String url = request.getUrl().toString();
            String errorCode = String.valueOf(error.getErrorCode());
            String msg = error.getDescription().toString();
            if (webview.getErrorAdapter() != null) {
                webview.getErrorAdapter().onError(url, errorCode, msg);
            }
        } catch (Exception e) {
            LogHelper.e("onReceivedError", e.getMessage(), e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("onReceivedError.(Lcom/uc/webview/export/WebView;ILjava/lang/String;Ljava/lang/String;)V", new Object[]{this, view, new Integer(errorCode), description, failingUrl});
            return;
        }
        // Forwards only below API 23; on newer releases errors reach the adapter through the
        // request-based overload above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                if (webview.getErrorAdapter() != null) {
                    webview.getErrorAdapter().onError(failingUrl, String.valueOf(errorCode), description);
                }
            } catch (Exception e) {
                LogHelper.e("onReceivedError", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("onReceivedHttpError.(Lcom/uc/webview/export/WebView;Lcom/uc/webview/export/WebResourceRequest;Lcom/uc/webview/export/WebResourceResponse;)V", new Object[]{this, view, request, errorResponse});
            return;
        }
        // The track adapter receives the request URL with the HTTP status, for example a 404 for a
        // missing resource.
        super.onReceivedHttpError(view, request, errorResponse);
        if (webview.getTrackAdapter() != null) {
            webview.getTrackAdapter().addNetworkError(request.getUrl().toString(), errorResponse.getStatusCode());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("onReceivedSslError.(Lcom/uc/webview/export/WebView;Lcom/uc/webview/export/SslErrorHandler;Landroid/net/http/SslError;)V", new Object[]{this, view, handler, error});
            return;
        }
        LogHelper.d("onReceivedSslError", error.toString());
        UIHelper.toast(webview.getContext(), "您访问的HTTPS服务证书异常", Toast.LENGTH_LONG);
        // Cancelling aborts the load instead of proceeding past the certificate problem, after a
        // long toast has been shown to the user.
        handler.cancel();
        if (webview.getErrorAdapter() != null) {
            // The error code is the primary SSL error as a string, and the message is the
            // certificate's toString.
            webview.getErrorAdapter().onError(error.getUrl(), String.valueOf(error.getPrimaryError()), error.getCertificate().toString());
        }
        if (webview.getTrackAdapter() != null) {
            webview.getTrackAdapter().addNetworkError(error.getUrl(), error.getPrimaryError());
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("onFormResubmission.(Lcom/uc/webview/export/WebView;Landroid/os/Message;Landroid/os/Message;)V", new Object[]{this, view, dontResend, resend});
        } else {
            // Always resends the form data without asking the user.
            resend.sendToTarget();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return (WebResourceResponse) ipChange.ipc$dispatch("shouldInterceptRequest.(Lcom/uc/webview/export/WebView;Lcom/uc/webview/export/WebResourceRequest;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, view, request});
        }
        try {
            LogHelper.d("shouldInterceptRequest", request.getUrl().toString());
            // Prefers the callback's own view when it implements IWebView, otherwise falls back to
            // the owning webview.
            IWebView aWebView = view instanceof IWebView ? (IWebView) view : webview;
            // A new chain and new filter instances are built for each request, so no filter object
            // is shared between requests; filters are handed to the chain in the order added.
            FilterChain filterChain = new FilterChain();
            filterChain.addFilter(new CustomFilter());
            filterChain.addFilter(new ParameterValidateFilter());
            filterChain.addFilter(new AliUserGWFilter());
            filterChain.addFilter(new MpiBaseFilter());
            filterChain.addFilter(new TrackUrlFilter());
            filterChain.addFilter(new FCacheFilter());
            // A null response, including the one returned after any Throwable, lets the WebView
            // fetch the resource itself.
            WebResourceResponse response = filterChain.doFilter(aWebView, request.getUrl(), filterChain);
            return response;
        } catch (Throwable e) {
            LogHelper.e("shouldInterceptRequest", e.getMessage(), e);
            return null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts as true so every early return reports the URL as consumed; only reaching the end,
        // normally or after a caught Throwable, returns false and lets the WebView load the URL.
        boolean handled = true;
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            return ((Boolean) ipChange.ipc$dispatch("shouldOverrideUrlLoading.(Lcom/uc/webview/export/WebView;Ljava/lang/String;)Z", new Object[]{this, view, url})).booleanValue();
        }
        LogHelper.d("shouldOverrideUrlLoading", url);
        try {
            // The request intercept hook is checked before every other rule.
            if (webview.getRequestIntercept() != null && webview.getRequestIntercept().shouldInterceptRequest(url)) {
                return handled;
            }
            if (Utils.patternCheck(url, H5Utils.getPatternlogin())) {
                // For login URLs, the login helper's result decides whether the WebView loads the
                // URL.
                return webview.getLoginHelper().OpenLoginByIntercept(url);
            }
            if (Utils.patternCheck(url, H5Utils.getPatternlogout())) {
                // Logout does not return, so the URL continues through the remaining checks and
                // may still load.
                webview.getLoginHelper().logout();
            }
            // A URL such as "tel:123" opens the dialer instead of loading.
            if (url.startsWith("tel:")) {
                startTelePhoneIntent(url);
                return handled;
            }
            // Any non-standard scheme is handed to the system, and the WebView does not try to
            // load it.
            if (!Utils.isStandardScheme(url)) {
                gotoUriIntent(url);
                return handled;
            }
            // The current URL and bridge context are recorded before the load, only when the view
            // is a TripWebview.
            if (view instanceof TripWebview) {
                ((TripWebview) view).setCurrentUrl(url, "shouldOverrideUrlLoading");
                ((TripWebview) view).setBridgeJsContext(url);
            }
            // Prefetch failures are logged and do not stop navigation.
            try {
                Intent fintent = new Intent();
                fintent.putExtra("url", url);
                ThunderBird.prefetch(context, fintent);
            } catch (Throwable t) {
                LogHelper.e("h5_prefetch", url, t);
            }
            // URLs routed to a native page are opened through the router instead of the webview
            if (!H5Utils.checkBlackList("override_blacklist", url)) {
                Uri uri = Uri.parse(url);
                if (UrlFlagUtils.getPageType(uri) != PageType.WebView) {
                    // Inside an ActWebviewActivity the current page is popped first, unless the
                    // URL has _fli_not_destory=true, so the native page replaces it.
                    if ((context instanceof ActWebviewActivity) && !UrlFlagUtils.getBooleanQueryParam(uri, "_fli_not_destory", false)) {
                        NavHelper.popToBack(context, null, null, NavHelper.Anim.none);
                    }
                    NavHelper.openPage(context, url, null, NavHelper.Anim.none);
                    return handled;
                }
            }
            // The navigation bar is restyled for the new URL with an empty Bundle of extra
            // options.
            if (webview.getUIAdapter() != null && webview.getUIAdapter().getNavigationBarView() != null) {
                NavgationbarHelper.updateNavigationBarStyle(webview.getUIAdapter().getNavigationBarView(), url, new Bundle());
            }
        } catch (Throwable e) {
            LogHelper.e("shouldOverrideUrlLoading", url, e);
        }
        handled = false;
        return handled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("onPageStarted.(Lcom/uc/webview/export/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V", new Object[]{this, view, url, favicon});
            return;
        }
        LogHelper.d("onPageStarted", url);
        if (webview.getLoadStateAdapter() != null) {
            webview.getLoadStateAdapter().onPageStarted(view, url, favicon);
        }
        // Always true on API 14 and later; the start time feeds the report in onPageFinished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pageStartTime = System.currentTimeMillis();
        }
        // Converts the status bar height from pixels to dp and truncates it, e.g. 72 px at density
        // 3.0 gives "window.__STATUS_BAR_HEIGHT__=24".
        String script = "window.__STATUS_BAR_HEIGHT__=" + (int) (StatusBarUtils.getStatusBarHeight(context) / UIUtils.getDensity(context));
        // Runs on the owning webview, not on the view argument.
        webview.evaluateJavascript(script, null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("onPageFinished.(Lcom/uc/webview/export/WebView;Ljava/lang/String;)V", new Object[]{this, view, url});
            return;
        }
        LogHelper.d("onPageFinished", url);
        if (view instanceof TripWebview) {
            ((TripWebview) view).setCurrentUrl(url, "onPageFinished");
        }
        if (webview.getLoadStateAdapter() != null) {
            webview.getLoadStateAdapter().onPageFinished(view, url);
        }
        // Runs on every finish, including finishes that are not measured.
        injectWpkScript();
        // Poplayers, about:blank, finishes with no recorded start and finishes after the first
        // report are not measured; the timestamps are still zeroed so a later finish without a new
        // start is not timed.
        if (webview.isPoplayer() || "about:blank".equals(url) || pageStartTime == 0 || loadTimeReported) {
            pageStartTime = 0;
            pageFinishTime = 0;
        } else {
            loadTimeReported = true;
            pageFinishTime = System.currentTimeMillis();
            // Uses a second clock read, so this value may differ by a few milliseconds from
            // pageFinishTime - pageStartTime.
            long pageLoadTime = System.currentTimeMillis() - pageStartTime;
            TripUserTrack.getInstance().trackCommitEvent("show_h5page", H5Utils.getUserTrackArgs(url, pageLoadTime));
            // With start 1000 and finish 1800 this builds {"start":1000, "finish": 1800}, and
            // MonitorUtils receives 800.
            String data = new StringBuilder().append("{\"start\":").append(pageStartTime).append(", \"finish\": ").append(pageFinishTime).append("}").toString();
            webview.fireEvent("WV.Loaded", data);
            if (!TextUtils.isEmpty(url)) {
                MonitorUtils.loadPageTime(webview, url, pageFinishTime - pageStartTime);
            }
            // After this reset, getPageloadTime returns 0 until the next start.
            pageStartTime = 0;
            pageFinishTime = 0;
        }
    }

    /**
     * Opens the dialer with the number filled in rather than placing a call; a failure such as no
     * dialer app is logged and ignored.
     */
    public void startTelePhoneIntent(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("startTelePhoneIntent.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        try {
            Intent i = new Intent("android.intent.action.DIAL", Uri.parse(url));
            // NEW_TASK is needed because the context may not be an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            LogHelper.e("startTelePhoneIntent", url, e);
        }
    }

    public void gotoUriIntent(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange && ipChange != null) {
            ipChange.ipc$dispatch("gotoUriIntent.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Component and selector are left empty, so the system resolves the target only from
            // the URI and the BROWSABLE category.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Covers the case where no installed app handles the scheme; the failure is only
            // logged.
            LogHelper.e("gotoUriIntent", url, e);
        }
    }

    /**
     * Because onPageFinished zeroes both fields after a finish, this returns 0 afterwards.
     */
    public long getPageloadTime() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? pageFinishTime - pageStartTime : ((Number) ipChange.ipc$dispatch("getPageloadTime.()J", new Object[]{this})).longValue();
    }

    // Injects the WPK reporter script when no UC extension is available.
    private void injectWpkScript() {
        String jsCode;
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        } else if (webview.getUCExtension() == null && H5Utils.getBoolean("inject_wpk", true)) {
            // The script appends a deferred script element; once it loads, it creates a reporter
            // with the bid from H5Utils.getWpkBid and installs it, logging any init error to the
            // console.
            jsCode = ";(function(){var a=document.createElement(\"script\");a.defer=true;a.src=\"https://static.example/woodpeckerx/jssdk??wpkReporter.js\";a.addEventListener(\"load\",function(){try{window.__wpk=new window.wpkReporter({bid:\"" + H5Utils.getWpkBid(context) + "\"});__wpk.installAll()}catch(b){console.error(\"init wpk failed for:\",b)}},false);document.head.appendChild(a)})();";
            webview.evaluateJavascript(jsCode, null);
        }
    }
}
