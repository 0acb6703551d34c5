/*
 * Wraps the UC WebView to host H5 pages. Construction picks the system or UC core, applies web
 * settings, and attaches the clients, the JS bridge manager, the download handler and the UC
 * extension hooks. Each http(s) load records the address in currentUrl and decides again whether
 * the page gets the __JSContext__ object. Native code reaches page scripts through fireEvent and
 * call2Js, and page commands reach native code through switchMessage, whose callbacks answer
 * through call2Js. In poplayer mode, touch interception depends on the alpha of the drawn pixel
 * under the finger. Teardown goes destroy, then about:blank, then releaseWebView 300 ms later;
 * while $ipChange is set, most methods forward their call to it instead of running their own body.
 */
package com.taobao.trip.h5container.ui.records;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.widget.StatusBarUtils;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.h5container.R;
import com.taobao.trip.h5container.interfaces.ICustomViewAdapter;
import com.taobao.trip.h5container.interfaces.IErrorAdapter;
import com.taobao.trip.h5container.interfaces.ILoadStateAdapter;
import com.taobao.trip.h5container.interfaces.IProgressChangedAdapter;
import com.taobao.trip.h5container.interfaces.IRequestIntercept;
import com.taobao.trip.h5container.interfaces.ITrackAdapter;
import com.taobao.trip.h5container.interfaces.IUIAdapter;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.jsbridge.IJsApiFailedCallback;
import com.taobao.trip.h5container.jsbridge.IJsApiSuccessCallback;
import com.taobao.trip.h5container.jsbridge.JsCallMethodContext;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.ui.adapter.impl.DefaultUIAdapterImpl;
import com.taobao.trip.h5container.ui.monitor.MonitorUtils;
import com.taobao.trip.h5container.ui.records.ucsdk.H5UCClient;
import com.taobao.trip.h5container.ui.refresh.H5PullableView;
import com.taobao.trip.h5container.ui.refresh.OverScrollListener;
import com.taobao.trip.h5container.ui.util.LoginHelper;
import com.taobao.trip.h5container.util.H5Utils;
import com.taobao.trip.h5inspector.DebugHelper;
import com.taobao.trip.jsbridge.JsBridgeManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Acts as the IWebView the container drives, and as an H5PullableView so a pull-to-refresh wrapper
 * can follow its overscroll. The URL, user agent, poplayer and drawing-cache fields below are
 * shared state that several overrides read and write.
 */
public class TripWebview extends WebView implements IWebView, H5PullableView {
    /**
     * Created once in initWebView. It receives the lifecycle calls (resume, pause, activity
     * result, goto data reset, destroy) and every bridge call built by switchMessage.
     */
    private JsBridgeManager jsBridgeManager;

    // 默认 webView 的UA, 会在每一次 reload 后重置一次
    private String userAgent;

    // 当前和终端确定的URL，最准确的URL
    private String currentUrl;

    /**
     * Bound to the main looper, so call2Js can post script calls that arrive on other threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so getPageloadTime can ask it for the measured load time.
     */
    private TripWebviewClient webViewClient;
    /**
     * Kept so onActivityResult can hand a file-chooser result back to it.
     */
    private TripWebChromeClient webChromeClient;
    /**
     * Notified from coreOverScrollBy before the core's own handling runs; releaseWebView sets it
     * to null.
     */
    private OverScrollListener overScrollListener;

    /**
     * Stays null until setDebugHelper is called; until then getDebugHelper returns a fresh helper
     * on each call.
     */
    private DebugHelper debugHelper;
    /**
     * Set by the first destroy call; every later call returns at once, so teardown and the delayed
     * release are scheduled only once.
     */
    private boolean destroyed = false;

    /**
     * Created lazily on the first attach and kept across later attaches.
     */
    private LoginHelper loginHelper;

    /**
     * Falls back to a DefaultUIAdapterImpl the first time getUIAdapter finds it null.
     */
    private IUIAdapter uiAdapter;
    private ICustomViewAdapter customViewAdapter;
    private IProgressChangedAdapter progressChangedAdapter;
    private ILoadStateAdapter loadStateAdapter;
    private ITrackAdapter trackAdapter;
    private IRequestIntercept requestIntercept;
    private IErrorAdapter errorAdapter;

    /**
     * Records whether the last ACTION_DOWN landed on a pixel opaque enough to keep. The following
     * ACTION_MOVE events in poplayer mode reuse this result instead of sampling again.
     */
    private boolean penetrateHit = false;

    /**
     * Switches onInterceptTouchEvent to alpha-based pass-through, and makes reportUcUsage skip
     * reporting.
     */
    private boolean poplayer = false;

    /**
     * Set after each successful dispatchDraw and cleared by refreshDrawingCache, so the cache is
     * rebuilt only when something new has been drawn.
     */
    private boolean drawingCacheDirty;

    /**
     * The transparency threshold for pass-through, clamped to 0..255; 0xCC is 204.
     */
    private int penetrateAlpha = 0xCC;

    /**
     * Static, so once it is set it forces the system core for every TripWebview constructed
     * afterwards.
     */
    private static boolean useSystemWebView = false;
    /**
     * While this is non-null and an IpChange, most methods hand their receiver and arguments to it
     * and return its result, skipping their own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(804438622);
        ReportUtil.a(-857092557);
        ReportUtil.a(1206737294);
        // Starts the UC core once, when the class loads, before any constructor runs. A failure is
        // only logged, so construction still goes on and may end up on whichever core is
        // available.
        try {
            LogHelper.d("TripWebview", "static init uc core");
            WVUCWebView.initUCCore(StaticContext.application());
        } catch (Throwable e) {
            LogHelper.d("TripWebview", e.getMessage(), e);
        }
    }

    /**
     * shouldUseSystemWebView runs before the superclass constructor, so the core choice is fixed
     * at creation and cannot change for this instance.
     */
    public TripWebview(Context context) {
        super(context, shouldUseSystemWebView(context));
        initWebView(context);
    }

    /**
     * Used when the view is inflated from layout XML; it makes the same core decision and setup as
     * the one-argument constructor.
     */
    public TripWebview(Context context, AttributeSet attrs) {
        super(context, attrs, shouldUseSystemWebView(context));
        initWebView(context);
    }

    /**
     * Runs once per instance from either constructor. It wires the bridge, the clients, the
     * settings, the download handling and the UC extension hooks before the first load.
     */
    @SuppressWarnings("deprecation")
    private void initWebView(final Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // 添加jsbridge
        jsBridgeManager = new JsBridgeManager(this);
        // Reports core usage immediately, once the superclass has created the core, so the core
        // type is already known here.
        reportUcUsage();
        // Both clients get this view, so their callbacks can reach the adapters and the state held
        // here.
        webViewClient = new TripWebviewClient(this);
        setWebViewClient(webViewClient);

        webChromeClient = new TripWebChromeClient(this);
        setWebChromeClient(webChromeClient);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        // The app cache is turned off, while a 5 MB limit (1024 * 1024 * 5 = 5,242,880 bytes) and
        // a path under the app's files directory are still configured.
        settings.setAppCacheEnabled(false);
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        settings.setAppCachePath(context.getFilesDir() + "/appcache");

        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // Forms in the page never offer to save passwords.
        settings.setSavePassword(false);
        settings.setDatabaseEnabled(true);
        // Web SQL databases are stored under the app's private files directory.
        settings.setDatabasePath(context.getFilesDir() + "/webview_database");
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);

        // The container UA is built from the core's own default string and cached. reload
        // re-applies it, and getUserAgentString returns this cached copy rather than asking the
        // settings again.
        userAgent = H5Utils.getWebviewUA(context, settings.getUserAgentString());
        settings.setUserAgentString(userAgent);
        // Lets pages start media playback without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 内核类型 2 为系统内核
        if (getCurrentViewCoreType() == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Remote debugging of web contents needs API 19 or later, and it is enabled only when
        // H5Utils reports a debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (H5Utils.isDebugable()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        settings.setGeolocationEnabled(true);

        // 下载监听
        setDownloadListener(new DownloadListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onDownloadStart.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)V", new Object[]{this, url, userAgent, contentDisposition, mimetype, new Long(contentLength)});
                    return;
                }
                // 跳转系统下载
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.w("H5容器日志", e);
                }
            }
        });

        // 设置cookie阻止js读取的黑名单标记
        try {
            // The value is read from config with an empty default; when it is empty or missing, UC
            // keeps its current cookie blacklist.
            String ucCookieBlacklist = H5Utils.getString("cookie_black_list", "");
            if (!TextUtils.isEmpty(ucCookieBlacklist)) {
                LogHelper.i("setCookieBlackList", "set cookie black list = " + ucCookieBlacklist + " to uc");
                UCSettings.setGlobalStringValue("CookiesBlacklistForJs", ucCookieBlacklist);
            }
        } catch (Throwable throwable) {
        }

        // The UC-only hooks below are installed only when the core returns an extension object.
        UCExtension ucExtension = getUCExtension();
        if (ucExtension != null) {
            getUCExtension().getUCSettings();
            // Sets the UC global CachePageNumber value to 0.
            UCSettings.setGlobalIntValue("CachePageNumber", 0);
            ucExtension.setClient(new H5UCClient(this));
            // All four callbacks return false.
            ucExtension.setTextSelectionClient(new UCExtension.TextSelectionClient() {
                public static transient volatile IpChange $ipChange;

                @Override
                public boolean onShareClicked(String summary) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        return ((Boolean) $ipChange.ipc$dispatch("onShareClicked.(Ljava/lang/String;)Z", new Object[]{this, summary})).booleanValue();
                    }
                    return false;
                }

                @Override
                public boolean onSearchClicked(String summary) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        return ((Boolean) $ipChange.ipc$dispatch("onSearchClicked.(Ljava/lang/String;)Z", new Object[]{this, summary})).booleanValue();
                    }
                    return false;
                }

                @Override
                public boolean shouldShowShareItem() {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        return ((Boolean) $ipChange.ipc$dispatch("shouldShowShareItem.()Z", new Object[]{this})).booleanValue();
                    }
                    return false;
                }

                @Override
                public boolean shouldShowSearchItem() {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        return ((Boolean) $ipChange.ipc$dispatch("shouldShowSearchItem.()Z", new Object[]{this})).booleanValue();
                    }
                    return false;
                }
            });
            // The provider is asked for script by type. Only types 1 and 16 produce text, and any
            // other type gets an empty string.
            ucExtension.setInjectJSProvider(new UCExtension.InjectJSProvider() {
                public static transient volatile IpChange $ipChange;

                @Override
                public String getJS(int i) {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        return (String) $ipChange.ipc$dispatch("getJS.(I)Ljava/lang/String;", new Object[]{this, new Integer(i)});
                    }
                    if (i == 1) {
                        // Divides the status bar height by the screen density, and the int cast
                        // drops the fraction; for example, 72 at density 3.0 gives
                        // "window.__STATUS_BAR_HEIGHT__=24".
                        int pxHeight = (int) (StatusBarUtils.getStatusBarHeight(getContext()) / UIUtils.getDensity(getContext()));
                        return "window.__STATUS_BAR_HEIGHT__=" + pxHeight;
                    } else if (i == 16) {
                        String bid = H5Utils.getWpkBid(getContext());
                        // Puts the bid returned by H5Utils.getWpkBid into a meta tag through %s;
                        // the value is inserted as is, without escaping.
                        return String.format("<meta name=\"wpk-bid_lowpri\" content=\"%s\">", bid);
                    }
                    return "";
                }
            }, 1 | 16);
        }
    }

    /**
     * Called before each http(s) load or post. It decides whether the next page gets the
     * __JSContext__ object: the object is added only when the master switch (default "1") is on,
     * the URL matches a whitelist pattern, and it matches no blacklist pattern. For example, a URL
     * matching both lists gets nothing.
     */
    @SuppressLint("JavascriptInterface")
    public void setBridgeJsContext(String url) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setBridgeJsContext.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        try {
            // 上一个页面的JSContext不留给本页，本页在白名单内才重新添加
            removeJavascriptInterface("__JSContext__");
            // 加一个遍开关
            if ("1".equals(H5Utils.getString("bridge_jscontext_switch", "1"))) {
                boolean inSafeUrlList = false;
                // Both lists are JSON arrays of patterns from config. A null array stops the loop
                // at once and counts as no match, so no whitelist means the object is never added.
                JSONArray safeUrlList = JSON.parseArray(H5Utils.getString("bridge_jscontext_whitelist", ""));
                for (int index = 0; safeUrlList != null && index < safeUrlList.size(); index++) {
                    if (Utils.patternCheck(url, safeUrlList.getString(index))) {
                        inSafeUrlList = true;
                        break;
                    }
                }

                // 黑名单Url优先级更高
                boolean inBlackUrlList = false;
                JSONArray blackUrlList = JSON.parseArray(H5Utils.getString("bridge_jscontext_blacklist", ""));
                for (int index = 0; blackUrlList != null && index < blackUrlList.size(); index++) {
                    if (Utils.patternCheck(url, blackUrlList.getString(index))) {
                        inBlackUrlList = true;
                        break;
                    }
                }

                // Checking the blacklist first makes it override the whitelist.
                if (!inBlackUrlList) {
                    if (inSafeUrlList) {
                        addJavascriptInterface(new TripJsContext(this), "__JSContext__");
                    }
                }
            }

        } catch (Throwable throwable) {
            // The earlier removal has already happened, so after an exception the page runs
            // without the object.
            LogHelper.e("setBridgeJsContext", url, throwable);
        }
    }

    /**
     * Returns the core's URL when called on the thread named "main". On any other thread, or when
     * the core returns null or throws, it falls back to currentUrl, the last http(s) address
     * recorded by a load, a post or setCurrentUrl.
     */
    @SuppressWarnings("deprecation")
    @Override
    public String getUrl() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getUrl.()Ljava/lang/String;", new Object[]{this});
        }
        String result = null;
        try {
            // 仅在主线程调用内核的 getUrl，否则使用记录的 URL
            if ("main".equals(Thread.currentThread().getName())) {
                result = super.getUrl();
            }
        } catch (final Exception e) {
            LogHelper.w("getUrl", "getUrl error: " + e.getMessage());
        }
        if (result == null) {
            result = currentUrl;
        }
        return result;
    }

    /**
     * Overwrites currentUrl with any value, non-http and null included, unlike the load methods,
     * which filter on the "http" prefix; the state text is only logged.
     */
    public void setCurrentUrl(String url, String state) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setCurrentUrl.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, url, state});
            return;
        }
        this.currentUrl = url;
        LogHelper.v("setCurrentUrl", "Url: " + url + " state : " + state);
    }

    @Override
    public boolean back() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("back.()Z", new Object[]{this})).booleanValue();
        }
        try {

            if (canGoBack()) {
                goBack();
                return true;
            }
        } catch (Exception e) {
            LogHelper.e("back", e.getMessage(), e);
        }
        return false;
    }

    @Override
    public void fireEvent(String eventName, String eventParam) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fireEvent.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, eventName, eventParam});
            return;
        }
        if (TextUtils.isEmpty(eventName) || isDestroied()) {
            return;
        }

        // A parameter that starts with one of { [ ' " and ends with one of } ] ' " is inserted as
        // a raw JS expression; anything else is quoted first. For example, "{'hidden':0}" stays as
        // is, while abc becomes "abc".
        if (!Utils.patternCheck(eventParam, "^[\\{\\[\\'\\\"](.*)[\\}\\]\\'\\\"]$")) {
            eventParam = toJsStringLiteral(eventParam);
        }

        // The template tries the CustomEvent constructor and, if it throws, falls back to
        // createEvent and initCustomEvent. It replaces preventDefault so that, once called,
        // defaultPrevented reads true.
        String execScript = "var *EventInstance*;"
                + "try {"
                + "  *EventInstance* = new CustomEvent(*EventName*, { detail: *JSON_EVENT_PARAM* });"
                + "} catch (e) {"
                + "  *EventInstance* = document.createEvent('CustomEvent');"
                + "  *EventInstance*.initCustomEvent(*EventName*, false, true, *JSON_EVENT_PARAM*);"
                + "};"
                + "*EventInstance*.preventDefault = function () {"
                + "  Object.defineProperty(this, 'defaultPrevented', {get: function () {return true;}});"
                + "};"
                + "document.dispatchEvent(*EventInstance*);";

        if (eventName.equals("WV.Back")) {
            // 返回事件，需要处理返回
            execScript += "console.log('WVCustomEvent|' + *EventInstance*.defaultPrevented);";
        }

        // Each script gets its own variable name, WVEvent_ plus the current millisecond time. The
        // name is always inserted as a quoted JS string. The parameter is inserted last, so any
        // placeholder text inside it is left untouched.
        execScript = execScript.replace("*EventInstance*", "WVEvent_" + System.currentTimeMillis())
                .replace("*EventName*", toJsStringLiteral(eventName))
                .replace("*JSON_EVENT_PARAM*", eventParam);
        // Sent without a callback; the dispatch result is never read on the native side.
        evaluateJavascript(execScript, null);
    }

    @Override
    public Bitmap screenshot() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (Bitmap) $ipChange.ipc$dispatch("screenshot.()Landroid/graphics/Bitmap;", new Object[]{this});
        }
        Picture picture = capturePicture();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        return bitmap;
    }

    @Override
    public void loadUrl(String url) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("loadUrl.(Ljava/lang/String;)V", new Object[]{this, url});
            return;
        }
        // 保证currentUrl只保存网络url
        if (null != url && url.startsWith("http")) {
            currentUrl = url;
            setBridgeJsContext(url);
        }
        super.loadUrl(url);
    }

    @Override
    public void refresh() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("refresh.()V", new Object[]{this});
            return;
        }
        reload();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("loadUrl.(Ljava/lang/String;Ljava/util/Map;)V", new Object[]{this, url, additionalHttpHeaders});
            return;
        }
        if (null != url && url.startsWith("http")) {
            currentUrl = url;
            setBridgeJsContext(url);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("postUrl.(Ljava/lang/String;[B)V", new Object[]{this, url, postData});
            return;
        }
        if (null != url && url.startsWith("http")) {
            currentUrl = url;
            setBridgeJsContext(url);
        }
        super.postUrl(url, postData);
    }

    @Override
    public void onResume() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }
        if (null != jsBridgeManager) {
            jsBridgeManager.onResume();
        }

        fireEvent("WV.Resume", "''");

        fireEvent("visibilitychange", "{'hidden':0}");
        super.onResume();
    }

    @Override
    public void onPause() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onPause.()V", new Object[]{this});
            return;
        }
        if (null != jsBridgeManager) {
            jsBridgeManager.onPause();
        }

        fireEvent("visibilitychange", "{'hidden':1}");
        super.onPause();
    }

    @Override
    public String getUserAgentString() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getUserAgentString.()Ljava/lang/String;", new Object[]{this});
        }
        return userAgent;
    }

    @Override
    public void reload() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("reload.()V", new Object[]{this});
            return;
        }
        super.reload();
        //reload 后重置下ua
        getSettings().setUserAgentString(userAgent);
    }


    /**
     * poplayer穿透的alpha阈值，取值范围 0~255
     *
     * @param alpha
     */
    public void setPenetrateAlpha(int alpha) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setPenetrateAlpha.(I)V", new Object[]{this, new Integer(alpha)});
            return;
        }
        this.penetrateAlpha = alpha;
        if (alpha > 0xFF) {
            penetrateAlpha = 0xFF;
        } else if (alpha < 0) {
            penetrateAlpha = 0x00;
        }
    }

    /**
     * Rebuilds the drawing cache only when a draw has happened since the last rebuild, so repeated
     * ACTION_DOWN events on a still page reuse the same bitmap.
     */
    private void refreshDrawingCache() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        if (drawingCacheDirty) {
            destroyDrawingCache();
            buildDrawingCache();
            drawingCacheDirty = false;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("dispatchDraw.(Landroid/graphics/Canvas;)V", new Object[]{this, canvas});
            return;
        }
        try {
            super.dispatchDraw(canvas);
            drawingCacheDirty = true;
        } catch (Throwable e) {
            LogHelper.e("dispatchDraw", e.getMessage(), e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("onInterceptTouchEvent.(Landroid/view/MotionEvent;)Z", new Object[]{this, event})).booleanValue();
        }
        if (poplayer) {
            try {
                //完全不穿透
                if (255 == penetrateAlpha) {
                    return false;
                }

                //完全穿透
                if (0 == penetrateAlpha) {
                    return true;
                }

                int x = (int) event.getX();
                int y = (int) event.getY();
                if (x < 0 || y < 0) {
                    return true;
                }

                // The pixel can only be read from a software-layer drawing cache, so the layer
                // type is switched before the cache is rebuilt and read.
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    refreshDrawingCache();
                    Bitmap bitmap = getDrawingCache();
                    // Reset before the bounds check, so a touch outside the bitmap also makes the
                    // following moves pass through.
                    penetrateHit = false;
                    if (x > bitmap.getWidth() || y > bitmap.getHeight()) {
                        return true;
                    }
                    // Turns pixel alpha into transparency. With the default threshold of 204, a
                    // pixel of alpha 30 gives 225, which is above 204, so the touch passes
                    // through; a pixel of alpha 200 gives 55, so the touch is kept and
                    // penetrateHit becomes true.
                    int currentAlpha = 0xFF - Color.alpha(bitmap.getPixel(x, y));

                    // Hardware rendering is restored once the pixel has been read.
                    setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    if (currentAlpha > penetrateAlpha) {
                        return true;
                    }
                    penetrateHit = true;
                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (penetrateHit) {
                        return false;
                    }
                    return true;
                }
                return false;
            } catch (Throwable e) {
            }
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("coreOverScrollBy.(IIIIIIIIZ)Z", new Object[]{this, new Integer(deltaX), new Integer(deltaY), new Integer(scrollX), new Integer(scrollY), new Integer(scrollRangeX), new Integer(scrollRangeY), new Integer(maxOverScrollX), new Integer(maxOverScrollY), new Boolean(isTouchEvent)})).booleanValue();
        }
        if (overScrollListener != null) overScrollListener.onOverScrolled(deltaX, deltaY, scrollX, scrollY);
        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void setOverScrollListener(OverScrollListener overScrollListener) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setOverScrollListener.(Lcom/taobao/trip/h5container/ui/refresh/OverScrollListener;)V", new Object[]{this, overScrollListener});
            return;
        }
        this.overScrollListener = overScrollListener;
    }

    @Override
    public void onAttachedToWindow() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onAttachedToWindow.()V", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        if (loginHelper == null) {
            loginHelper = new LoginHelper(this);
        }
        loginHelper.registerLoginReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onDetachedFromWindow.()V", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        loginHelper.unregisterLoginReceiver();
        destroy();
    }


    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(reqCode), new Integer(resCode), data});
            return;
        }
        // 11: 选择文件的请求码
        if (reqCode == 11) {
            webChromeClient.completeChoosePicture(data);
        } else {
            if (null != jsBridgeManager) {
                jsBridgeManager.onActivityResult(reqCode, resCode, data);
            }
        }
    }

    /**
     * Passes the bundle straight to the bridge manager when one exists.
     */
    public void onGotoDataReset(Bundle data) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("onGotoDataReset.(Landroid/os/Bundle;)V", new Object[]{this, data});
            return;
        }
        if (null != jsBridgeManager) {
            jsBridgeManager.onGotoDataReset(data);
        }
    }

    @Override
    public void destroy() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("destroy.()V", new Object[]{this});
            return;
        }
        if (destroyed)
            return;
        destroyed = true;
        LogHelper.d("destroy", "exit webview!");
        if (loginHelper != null)
            loginHelper.destory();

        if (debugHelper != null) {
            debugHelper.release();
        }
        loadUrl("about:blank");
        reload();
        // 延迟释放 webview
        postDelayed(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                releaseWebView();
            }
        }, 300);
    }

    /**
     * Detaches the view from its parent and hides it, drops the download listener and both
     * clients, stops loading, and clears history, SSL choices, the drawing cache and the cache
     * including disk files. Only after all that does super.destroy run, which skips this class's
     * destroy override, followed by the bridge's onDestroy. The first exception ends the sequence
     * and is logged.
     */
    private void releaseWebView() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("e.()V", new Object[]{this});
            return;
        }
        try {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            setVisibility(View.GONE);
            clearFocus();
            clearAnimation();
            setDownloadListener(null);
            setWebViewClient(null);
            setWebChromeClient(null);
            stopLoading();
            removeAllViews();
            removeAllViewsInLayout();
            clearHistory();
            clearSslPreferences();
            destroyDrawingCache();
            clearCache(true);
            this.overScrollListener = null;
            super.destroy();
            if (null != jsBridgeManager) {
                jsBridgeManager.onDestroy();
            }
        } catch (Throwable e) {
            LogHelper.e("destroyWebView", e.getMessage(), e);
        }
    }


    /**
     * Returns the listener fed by coreOnScrollChanged; the field is also public, so callers can
     * set it directly.
     */
    public OnScrollChangedListener getOnScrollChangedListener() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (OnScrollChangedListener) $ipChange.ipc$dispatch("getOnScrollChangedListener.()Lcom/taobao/trip/h5container/ui/records/TripWebview$OnScrollChangedListener;", new Object[]{this});
        }
        return mOnScrollChangedListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener mOnScrollChangedListener) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setOnScrollChangedListener.(Lcom/taobao/trip/h5container/ui/records/TripWebview$OnScrollChangedListener;)V", new Object[]{this, mOnScrollChangedListener});
            return;
        }
        this.mOnScrollChangedListener = mOnScrollChangedListener;
    }

    public OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Receives the new left and top scroll offsets followed by the previous ones.
     */
    public static interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("coreOnScrollChanged.(IIII)V", new Object[]{this, new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)});
            return;
        }
        super.coreOnScrollChanged(l, t, oldl, oldt);
        if (null != mOnScrollChangedListener) mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean isPoplayer() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("isPoplayer.()Z", new Object[]{this})).booleanValue();
        }
        return poplayer;
    }

    /**
     * Always adjusts the background as well, the same as setPoplayer(poplayer, true).
     */
    public void setPoplayer(boolean poplayer) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setPoplayer.(Z)V", new Object[]{this, new Boolean(poplayer)});
            return;
        }
        setPoplayer(poplayer, true);
    }

    @Override
    public void setPoplayer(boolean poplayer, boolean adjustBgColor) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setPoplayer.(ZZ)V", new Object[]{this, new Boolean(poplayer), new Boolean(adjustBgColor)});
            return;
        }
        this.poplayer = poplayer;
        if (adjustBgColor) {
            if (poplayer) {
                this.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                this.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 获取webview加载页面使用的时间
     */
    public long getPageloadTime() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Number) $ipChange.ipc$dispatch("getPageloadTime.()J", new Object[]{this})).longValue();
        }
        return webViewClient.getPageloadTime();
    }

    /**
     * Any core type other than 2 counts as UC.
     */
    public boolean isSupportUC() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("isSupportUC.()Z", new Object[]{this})).booleanValue();
        }
        // 内核类型 2 为系统内核
        if (getCurrentViewCoreType() == 2) {
            return false;
        }
        return true;
    }

    /**
     * Runs once from initWebView. It reports success with the UC core version string, or a failure
     * with code "-300" when the system core is in use.
     */
    private void reportUcUsage() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("f.()V", new Object[]{this});
            return;
        }
        if (poplayer) {
            return;
        }
        if (isSupportUC()) {
            MonitorUtils.monitorAlarmCommitSuccess("uc_use_rate", com.uc.webview.export.Build.CORE_VERSION);
        } else {
            MonitorUtils.monitorAlarmCommitFailed("uc_use_rate", null, "-300", "");
        }
    }

    @Override
    public void call2Js(final String jsFunctionName, final String responseData) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("call2Js.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, jsFunctionName, responseData});
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    if ($ipChange != null && $ipChange instanceof IpChange) {
                        $ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    invokeJsFunction(jsFunctionName, responseData);
                }
            });
        } else {
            invokeJsFunction(jsFunctionName, responseData);
        }
    }

    /**
     * Calls the named page function only if it exists. For example, "cb" with data ok becomes
     * typeof cb == 'function' && cb("ok"). The function name is inserted unquoted, so it must be a
     * JS expression. An empty name, or a destroyed view, means no script is sent.
     */
    private void invokeJsFunction(String jsFunctionName, String responseData) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, jsFunctionName, responseData});
            return;
        }
        if (TextUtils.isEmpty(jsFunctionName) || isDestroied()) {
            return;
        }

        // 判断一下responseData的内容是不是符合JSON格式
        if (!Utils.patternCheck(responseData, "^[\\{\\[\\'\\\"](.*)[\\}\\]\\'\\\"]$")) {
            responseData = toJsStringLiteral(responseData);
        }

        String execScript = "typeof %s == 'function' && %s(%s)";
        execScript = String.format(execScript, jsFunctionName, jsFunctionName, responseData);
        evaluateJavascript(execScript, null);
    }

    /**
     * Produces a quoted, escaped JS string literal through JSON encoding; for example, a"b becomes
     * "a\"b", and null becomes the text "null" in quotes.
     */
    private static String toJsStringLiteral(String value) {
        return JSON.toJSONString(String.valueOf(value));
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("evaluateJavascript.(Ljava/lang/String;Landroid/webkit/ValueCallback;)V", new Object[]{this, script, resultCallback});
            return;
        }
        LogHelper.d("evaluateJavascript", script);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.evaluateJavascript(script, resultCallback);
        } else {
            super.loadUrl("javascript: " + script);
        }
    }

    /**
     * Entry point for a page command. It parses paramsJson, maps the command to a bridge call,
     * attaches callbacks that answer the page, and hands the call to the bridge manager. The
     * success callback name comes from success_callback, or else callback_command; the failure
     * callback name comes only from fail_callback.
     */
    public void switchMessage(String command, String paramsJson) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("switchMessage.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, command, paramsJson});
            return;
        }
        final JSONObject options = JSON.parseObject(paramsJson);

        final JsCallMethodContext callmethod = buildCallContext(command, options);
        callmethod.succeedCallBack = new IJsApiSuccessCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onSuccess(String data) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onSuccess.(Ljava/lang/String;)V", new Object[]{this, data});
                    return;
                }
                String callback = null;
                if (options != null && options.containsKey("success_callback")) {
                    callback = options.getString("success_callback");

                } else if (options != null && options.containsKey("callback_command")) {
                    callback = options.getString("callback_command");
                }

                // When no debug helper was set, getDebugHelper creates a new one here, so the
                // record is not kept on this view.
                getDebugHelper().addBridge(callmethod.bridgeName, paramsJson, data, true);
                // A null callback name makes invokeJsFunction return without running anything, so
                // a call without callbacks fails silently.
                call2Js(callback, data);
                // The track adapter is told only about successes; both outcomes go to
                // MonitorUtils.
                if (getTrackAdapter() != null) {
                    getTrackAdapter().callBridge(callmethod.bridgeName, 1);
                }
                MonitorUtils.trackCallBridge(true, callmethod.bridgeName, null, null);
            }
        };
        callmethod.failedCallBack = new IJsApiFailedCallback() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onFailed(String result) {
                if ($ipChange != null && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onFailed.(Ljava/lang/String;)V", new Object[]{this, result});
                    return;
                }
                String failCallback = null;
                if (options != null && options.containsKey("fail_callback")) {
                    failCallback = options.getString("fail_callback");

                }

                getDebugHelper().addBridge(callmethod.bridgeName, paramsJson, result, false);
                call2Js(failCallback, result);
                // Failures are reported to monitoring with code "-1" and the bridge's result text.
                MonitorUtils.trackCallBridge(false, callmethod.bridgeName, "-1", result);
            }
        };

        // The same JSONObject is shared by the call context and both callbacks, so keys that
        // buildCallContext adds are visible to the bridge handler.
        jsBridgeManager.callMethod(callmethod);
    }

    private JsCallMethodContext buildCallContext(String command, JSONObject params) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (JsCallMethodContext) $ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;)Lcom/taobao/trip/h5container/jsbridge/JsCallMethodContext;", new Object[]{this, command, params});
        }
        JsCallMethodContext callmethod = new JsCallMethodContext();
        Uri uri = Uri.parse(command);
        if ("page".equals(uri.getScheme())) {
            final String page = uri.getAuthority();
            if ("goto".equals(page) || "close".equals(page)) {
                callmethod.bridgeName = page;
            } else {
                if (params != null && TextUtils.isEmpty(params.getString("page_name"))) {
                    // This changes the caller's params object in place, and the change is skipped
                    // when params is null.
                    params.put("page_name", page);
                }
                callmethod.bridgeName = "goto";
            }
        } else if ("native".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if ("locate".equals(path)) {
                callmethod.bridgeName = "lbs";
            } else if ("get_gps_info".equals(path)) {
                callmethod.bridgeName = "get_gps_info";
            } else if ("download_apk".equals(path)) {
                callmethod.bridgeName = "download_apk";
            } else {
                callmethod.bridgeName = "call_service";
                if (params != null) {
                    params.put("url", command + "?params=" + URLEncoder.encode(params.toJSONString()));
                }
            }
        } else if ("bridge".equals(uri.getScheme())) {
            callmethod.bridgeName = uri.getAuthority();
        }
        callmethod.params = params;
        return callmethod;
    }

    /**
     * Returns null until the view has been attached at least once.
     */
    public LoginHelper getLoginHelper() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (LoginHelper) $ipChange.ipc$dispatch("getLoginHelper.()Lcom/taobao/trip/h5container/ui/util/LoginHelper;", new Object[]{this});
        }
        return loginHelper;
    }

    /**
     * Never returns null: the first call without an adapter set creates and keeps a
     * DefaultUIAdapterImpl.
     */
    @Override
    public IUIAdapter getUIAdapter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (IUIAdapter) $ipChange.ipc$dispatch("getUIAdapter.()Lcom/taobao/trip/h5container/interfaces/IUIAdapter;", new Object[]{this});
        }
        if (uiAdapter == null) {
            uiAdapter = new DefaultUIAdapterImpl(getContext());
        }
        return uiAdapter;
    }

    public void setUIAdapter(IUIAdapter uiAdapter) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setUIAdapter.(Lcom/taobao/trip/h5container/interfaces/IUIAdapter;)V", new Object[]{this, uiAdapter});
            return;
        }
        this.uiAdapter = uiAdapter;
    }

    /**
     * The adapter getters below return exactly what was last set, null included, with no default.
     */
    public ICustomViewAdapter getCustomViewAdapter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (ICustomViewAdapter) $ipChange.ipc$dispatch("getCustomViewAdapter.()Lcom/taobao/trip/h5container/interfaces/ICustomViewAdapter;", new Object[]{this});
        }
        return customViewAdapter;
    }

    public void setCustomViewAdapter(ICustomViewAdapter customViewAdapter) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setCustomViewAdapter.(Lcom/taobao/trip/h5container/interfaces/ICustomViewAdapter;)V", new Object[]{this, customViewAdapter});
            return;
        }
        this.customViewAdapter = customViewAdapter;
    }

    public IProgressChangedAdapter getProgressChangedAdapter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (IProgressChangedAdapter) $ipChange.ipc$dispatch("getProgressChangedAdapter.()Lcom/taobao/trip/h5container/interfaces/IProgressChangedAdapter;", new Object[]{this});
        }
        return progressChangedAdapter;
    }

    public void setProgressChangedAdapter(IProgressChangedAdapter progressChangedAdapter) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setProgressChangedAdapter.(Lcom/taobao/trip/h5container/interfaces/IProgressChangedAdapter;)V", new Object[]{this, progressChangedAdapter});
            return;
        }
        this.progressChangedAdapter = progressChangedAdapter;
    }

    public ILoadStateAdapter getLoadStateAdapter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (ILoadStateAdapter) $ipChange.ipc$dispatch("getLoadStateAdapter.()Lcom/taobao/trip/h5container/interfaces/ILoadStateAdapter;", new Object[]{this});
        }
        return loadStateAdapter;
    }

    public void setLoadStateAdapter(ILoadStateAdapter loadStateAdapter) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setLoadStateAdapter.(Lcom/taobao/trip/h5container/interfaces/ILoadStateAdapter;)V", new Object[]{this, loadStateAdapter});
            return;
        }
        this.loadStateAdapter = loadStateAdapter;
    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (ITrackAdapter) $ipChange.ipc$dispatch("getTrackAdapter.()Lcom/taobao/trip/h5container/interfaces/ITrackAdapter;", new Object[]{this});
        }
        return trackAdapter;
    }

    public void setTrackAdapter(ITrackAdapter trackAdapter) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setTrackAdapter.(Lcom/taobao/trip/h5container/interfaces/ITrackAdapter;)V", new Object[]{this, trackAdapter});
            return;
        }
        this.trackAdapter = trackAdapter;
    }

    public IRequestIntercept getRequestIntercept() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (IRequestIntercept) $ipChange.ipc$dispatch("getRequestIntercept.()Lcom/taobao/trip/h5container/interfaces/IRequestIntercept;", new Object[]{this});
        }
        return requestIntercept;
    }

    public void setRequestIntercept(IRequestIntercept requestIntercept) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setRequestIntercept.(Lcom/taobao/trip/h5container/interfaces/IRequestIntercept;)V", new Object[]{this, requestIntercept});
            return;
        }
        this.requestIntercept = requestIntercept;
    }

    public IErrorAdapter getErrorAdapter() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (IErrorAdapter) $ipChange.ipc$dispatch("getErrorAdapter.()Lcom/taobao/trip/h5container/interfaces/IErrorAdapter;", new Object[]{this});
        }
        return errorAdapter;
    }

    public void setErrorAdapter(IErrorAdapter errorAdapter) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setErrorAdapter.(Lcom/taobao/trip/h5container/interfaces/IErrorAdapter;)V", new Object[]{this, errorAdapter});
            return;
        }
        this.errorAdapter = errorAdapter;
    }

    /**
     * A null field makes this return a fresh helper on every call, without storing it.
     */
    public DebugHelper getDebugHelper() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (DebugHelper) $ipChange.ipc$dispatch("getDebugHelper.()Lcom/taobao/trip/h5inspector/DebugHelper;", new Object[]{this});
        }
        return debugHelper == null ? DebugHelper.create() : debugHelper;
    }

    /**
     * The new helper is told at once whether this view runs on the UC core.
     */
    public void setDebugHelper(DebugHelper debugHelper) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setDebugHelper.(Lcom/taobao/trip/h5inspector/DebugHelper;)V", new Object[]{this, debugHelper});
            return;
        }
        this.debugHelper = debugHelper;
        this.debugHelper.setSuccess(isSupportUC());
    }

    /**
     * The static flag wins. Otherwise the context's runtime class name must exactly match one
     * entry of the config list. For example, "a.B;a.C" with a context of class a.C gives true,
     * while a wrapping context whose class differs gives false. Any exception gives false.
     */
    private static boolean shouldUseSystemWebView(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("b.(Landroid/content/Context;)Z", new Object[]{context})).booleanValue();
        }
        if (useSystemWebView) {
            return true;
        }
        // 配置中以分号分隔的页面类名使用系统内核
        try {
            String classList = H5Utils.getString("useSysWebViewBizList", "");
            if (!TextUtils.isEmpty(classList)) {
                String[] classArray = classList.split(";");
                int arrayLength = classArray.length;
                String contextName = context.getClass().getName();
                for (int i = 0; i < arrayLength; i++) {
                    if (contextName.equals(classArray[i])) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            LogHelper.e("isUseSystemWebView", throwable.getMessage(), throwable);
        }
        return false;
    }

    /**
     * Takes effect only for instances constructed afterwards, because the flag is read once in the
     * constructor.
     */
    public static void setUseSystemWebView(boolean useSystemWebView) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setUseSystemWebView.(Z)V", new Object[]{new Boolean(useSystemWebView)});
            return;
        }
        TripWebview.useSystemWebView = useSystemWebView;
    }

    /**
     * Runs the superclass version of an overridden method, selected by its name descriptor. The
     * name's hashCode picks one of the private super$ helpers, and the arguments are unboxed from
     * the Object array.
     */
    public static Object ipc$super(TripWebview webview, String methodName, Object... args) {
        try {
            Object result;
            switch (methodName.hashCode()) {
                case -1988789126:
                    webview.super$loadUrl((String) args[0]);
                    result = null;
                    break;
                case -1983604863:
                    webview.super$destroy();
                    result = null;
                    break;
                case -1512649357:
                    webview.super$onResume();
                    result = null;
                    break;
                case -1312899459:
                    webview.super$evaluateJavascript((String) args[0], (ValueCallback) args[1]);
                    result = null;
                    break;
                case -1247571552:
                    webview.super$reload();
                    result = null;
                    break;
                case -561052064:
                    result = webview.super$getUrl();
                    break;
                case -407533570:
                    result = new Boolean(webview.super$onInterceptTouchEvent((MotionEvent) args[0]));
                    break;
                case 143825882:
                    result = new Boolean(webview.super$coreOverScrollBy(((Number) args[0]).intValue(),
                            ((Number) args[1]).intValue(), ((Number) args[2]).intValue(), ((Number) args[3]).intValue(),
                            ((Number) args[4]).intValue(), ((Number) args[5]).intValue(), ((Number) args[6]).intValue(),
                            ((Number) args[7]).intValue(), (Boolean) args[8]));
                    break;
                case 490249163:
                    webview.super$loadUrl((String) args[0], (Map) args[1]);
                    result = null;
                    break;
                case 623593120:
                    webview.super$dispatchDraw((Canvas) args[0]);
                    result = null;
                    break;
                case 797441118:
                    webview.super$onPause();
                    result = null;
                    break;
                case 928790192:
                    webview.super$coreOnScrollChanged(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                            ((Number) args[2]).intValue(), ((Number) args[3]).intValue());
                    result = null;
                    break;
                case 949399698:
                    webview.super$onDetachedFromWindow();
                    result = null;
                    break;
                case 1248879303:
                    webview.super$postUrl((String) args[0], (byte[]) args[1]);
                    result = null;
                    break;
                case 1626033557:
                    webview.super$onAttachedToWindow();
                    result = null;
                    break;
                // An unknown name throws InstantReloadException, whose message gives the name and
                // its hash.
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/trip/h5container/ui/records/TripWebview"));
            }
            return result;
        } catch (Throwable throwable) {
            // The original throwable is passed through unchanged and not wrapped.
            throw rethrow$(throwable);
        }
    }

    /**
     * Throws any throwable, checked ones included, without declaring it; the cast to T is erased
     * at run time. The RuntimeException return type only lets callers write "throw rethrow$(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each super$ helper calls the superclass method directly, skipping this class's override, so
     * ipc$super can reach it.
     */
    private void super$loadUrl(String url) {
        super.loadUrl(url);
    }

    private void super$destroy() {
        super.destroy();
    }

    private void super$onResume() {
        super.onResume();
    }

    private void super$evaluateJavascript(String script, ValueCallback resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    private void super$reload() {
        super.reload();
    }

    private String super$getUrl() {
        return super.getUrl();
    }

    private boolean super$onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    private boolean super$coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    private void super$loadUrl(String url, Map additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    private void super$dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$coreOnScrollChanged(int l, int t, int oldl, int oldt) {
        super.coreOnScrollChanged(l, t, oldl, oldt);
    }

    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void super$postUrl(String url, byte[] postData) {
        super.postUrl(url, postData);
    }

    private void super$onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
