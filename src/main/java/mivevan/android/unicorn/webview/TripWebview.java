/*
 * Turns the UC WebView into a hybrid page container that loads each URL from a local cache file,
 * an in-flight prefetch download or the network, injects bootstrap scripts, and routes
 * page-to-native calls through a JsBridge gated by apiAuthCheck. Each load path runs prepareUrl,
 * which records currentUrl, urlHistory and the domain rule that apiAuthCheck reads. Native-to-page
 * traffic goes through evaluateJavascript via call2Js and fireEvent, both dropped after destroy.
 * In transparent or draggable poplayer mode, touch handling either drags the view inside moveArea
 * or intercepts by the touched pixel's alpha. destroy runs once, releasing receivers, helpers and
 * the bridge before the view.
 */
package mivevan.android.unicorn.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.ut.abtest.internal.util.ProcessUtils;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.uc.webview.export.Build;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.jsbridge.JsApiAuthCheck;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridge;
import mivevan.android.jsbridge.JsCallback;
import mivevan.android.jsbridge.PluginManager;
import mivevan.android.logger.AppLogger;
import mivevan.android.unicorn.interfaces.ICustomViewAdapter;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IProgressChangedAdapter;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.IUIAdapter;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.refresh.H5PullableView;
import mivevan.android.unicorn.refresh.OverScrollListener;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.CacheObject;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.util.UrlKey;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LoginHelper;
import mivevan.android.unicorn.webview.ucsdk.H5UCClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

/**
 * 通用Webview组件.
 */
public class TripWebview extends WebView implements IWebView, IPoplayer, H5PullableView, JsApiAuthCheck {
    /**
     * Shared by all instances and post-incremented by each new instance's logger field
     * initializer, so loggers are tagged WEB1, WEB2 and so on in creation order.
     */
    private static int instanceCount = 1;

    /**
     * Groups what switchMessage resolves from a bridge URL, the method name, parsed params and the
     * success and failure callbacks, before they are handed to jsBridge.call.
     */
    class JsCallMethodContext {
        /**
         * 方法
         */
        String method;
        /**
         * jsapi 参数
         */
        JSONObject params;
        /**
         * jsapi 调用成功回调
         */
        JsCallback succeedCallBack;
        /**
         * jsapi 调用失败回调
         */
        JsCallback failedCallBack;
        /**
         * jsapi 实现插件(现应用未使用)
         */
        JsApiPlugin pluginInstance;
    }

    /**
     * Bound to the main looper so call2Js can marshal callbacks from background threads; destroy
     * clears every pending message on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    protected AppLogger logger = GetIt.getService(AppLogger.Builder.class).create(
            "unicorn",
            "WEB" + instanceCount++
    );
    private JsBridge jsBridge;
    private TripWebviewClient webViewClient;
    private TripWebChromeClient webChromeClient;
    private String userAgent;
    private String currentUrl;
    private boolean destroyed = false;
    private boolean urlLoaded = false;
    /**
     * Distinct http URLs passed to setCurrentUrl, in first-seen order; destroy walks it to run one
     * OnDestroy manifest check per resource cache key.
     */
    private List<String> urlHistory = new ArrayList<>();
    /**
     * Track requests collected while the page is pre-rendered.
     */
    private List<String> preRenderTrackUrl = new ArrayList<>();
    /**
     * Cache manifest of the current load, set by loadUrl on a cache or prefetch hit and mirrored
     * into the debug helper's performance data.
     */
    private Object manifest;
    private LoginHelper loginHelper = new LoginHelper(this);
    /**
     * One-shot hand-off map keyed by the exact URL being loaded: loadUrl stores a CacheObject or a
     * pending download future here, and getCacheObject removes the entry when it is read.
     */
    private Map<String, Object> cacheObjects = new HashMap<>();

    // 穿透层
    private boolean penetrable = false;
    /**
     * When true, the view works with an enclosing pager: it blocks parent interception from
     * touch-down until up or cancel, and re-allows it as soon as content over-scrolls.
     */
    private boolean nestedViewPager2 = false;

    /**
     * 开关: 是否禁用拉起应用.
     * <p>
     * 默认不禁用.
     */
    boolean forbidOpenApp = false;

    /**
     * 开关: 是否长按保存图片.
     * <p>
     * 默认保存.
     */
    boolean longPressSaveImage = true;

    // 模拟poplayer
    private boolean poplayer = false;
    /**
     * Transparent mode switches touch interception to the per-pixel alpha test in
     * onInterceptTouchEvent; setPoplayer turns it on and off together with poplayer.
     */
    private boolean transparent = false;
    /**
     * When true, onTouchEvent consumes every event to drag the view itself, and in transparent
     * mode onInterceptTouchEvent claims all touches.
     */
    private boolean movePoplayer = false;
    private boolean moveX = true;
    private boolean moveY = true;
    /**
     * Drag bounds in parent coordinates: indexes 0 and 1 are the minimum left and top, 2 and 3 the
     * edges the view's right and bottom may not pass; null leaves the drag unbounded.
     */
    private int[] moveArea;
    /**
     * System touch slop in pixels, read once in initWebview; a drag whose raw movement stays below
     * it on both axes counts as a tap.
     */
    private int touchSlop;
    /**
     * Raw screen position of the last ACTION_DOWN, compared at ACTION_UP to tell a tap from a
     * drag.
     */
    private int downRawX, downRawY;
    /**
     * Raw position of the previous drag event; each ACTION_MOVE shifts the view by the difference
     * from it and then updates it.
     */
    private int lastRawX, lastRawY;


    // 配置信息
    private String popInfoContent;
    private String popResourceContent;

    // 标记变量
    boolean isPageFinish = false;
    /**
     * Also forwarded to the UC extension's setIsPreRender whenever an extension exists.
     */
    private boolean preRender = false;
    /**
     * Set once in initWebview when ProcessUtils.a rejects the context; such instances disable
     * password, form and database saving and use no cache.
     */
    private boolean incognito = false;

    // 适配器
    private IProgressChangedAdapter progressChangedAdapter;
    private ITrackAdapter trackAdapter;
    private IUIAdapter uiAdapter;
    private ILoadStateAdapter loadStateAdapter;
    private ICustomViewAdapter customViewAdapter;
    private IErrorAdapter errorAdapter;
    private IRequestIntercept requestIntercept;
    /**
     * Domain rule looked up for each new current URL in setCurrentUrl; apiAuthCheck reads its
     * jsapi level and method whitelist, and null means level 0 with no whitelist.
     */
    private DomainConfig.White domainWhite;

    private DebugHelper debugHelper;
    private Object poplayerPerformance;
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Called from coreOnScrollChanged after the superclass has handled the scroll.
     */
    OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Fires visibilitychange with detail {"hidden":1} when hidden and {"hidden":0} when shown;
     * onPause and onResume call it.
     */
    protected void onVisibilityChange(boolean hidden) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hidden", hidden ? 1 : 0);
        fireEvent("visibilitychange", jsonObject.toJSONString());
    }

    /**
     * Calls a page-side callback by name only if it is currently a function. Detail text that
     * starts and ends with a brace, bracket or quote is passed through as a JS literal; anything
     * else is JSON-quoted, so ok is sent as the string literal "ok" while {"a":1} arrives as an
     * object. Empty names and destroyed views are ignored.
     */
    private void callJs(String event, String detail) {
        // 兼容H5将回调函数置为null，需在js端做判断
        if (!TextUtils.isEmpty(event) && !isDestroied()) {
            String function = jsFunctionReference(event);
            this.evaluateJavascript(
                    String.format(
                            "typeof %s == 'function' && %s(%s)",
                            function,
                            function, StringUtils.matches(detail, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$") ? detail : JSON.toJSONString(detail)
                    ),
                    null
            );
        }
    }

    /**
     * 将回调名转换为 JS 函数引用: 标识符路径原样使用, 其余按 window 属性名访问.
     *
     * @param event 回调名
     * @return JS 函数引用
     */
    private static String jsFunctionReference(String event) {
        // Dotted identifier paths such as app.onResult are used as written; any other name, for
        // example cb-1, becomes window["cb-1"] with the name JSON-escaped, so characters such as
        // quotes stay inside the string literal.
        if (StringUtils.matches(event, "^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$")) {
            return event;
        }
        return "window[" + JSON.toJSONString(event) + "]";
    }

    /**
     * Relays app-wide foreground and background local broadcasts to the page as WV.Foreground and
     * WV.Background events with an empty object as detail; registered in initWebview and
     * unregistered in destroy.
     */
    private BroadcastReceiver foregroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.taobao.trip.foreground".equals(action)) {
                fireEvent("WV.Foreground", "{}");
            } else if ("com.taobao.trip.background".equals(action)) {
                fireEvent("WV.Background", "{}");
            }
        }
    };

    /**
     * Detaches the view from its parent, drops the download, web and chrome clients and the
     * over-scroll listener, then destroys the underlying WebView; any throwable is logged and
     * swallowed so destroy can finish.
     */
    private void destroyWebView() {
        try {
            ViewParent parent = this.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            setVisibility(View.GONE);
            clearFocus();
            clearAnimation();
            this.setDownloadListener(null);
            this.setWebViewClient(null);
            this.setWebChromeClient(null);
            removeAllViews();
            removeAllViewsInLayout();
            destroyDrawingCache();
            this.overScrollListener = null;
            // destroy the webview
            super.destroy();
        } catch (Throwable tr) {
            logger.logError("destroyWebView", tr.getMessage(), tr);
        }
    }

    /**
     * 判断是否全局使用淘宝网络库
     *
     * @return 是否使用, true-使用, false-未使用
     */
    public static boolean getUseAliNetwork() {
        // Reads the process-wide network-library flag held by WVUCWebView; prepareUrl rewrites it
        // on each load it prepares, so the value reflects the last URL prepared by any instance.
        return WVUCWebView.getUseTaobaoNetwork();
    }

    /**
     * 设置是否全局使用淘宝网络库.
     *
     * @param useAliNetwork true-使用, false-不使用
     */
    public static void setUseAliNetwork(boolean useAliNetwork) {
        // The flag is global to WVUCWebView rather than per view, and the next prepareUrl call on
        // any TripWebview overwrites it.
        WVUCWebView.setUseTaobaoNetwork(useAliNetwork);
    }

    /**
     * Decides whether the page may call a bridge method. It passes when the domain's jsapi level
     * is at least the plugin's security level or the h5UrlAuthCheck debug switch is off, then when
     * the method is in the domain's whitelist, then when the current host matches
     * jsapi_domain_whitelist. Otherwise it reports an api_auth_check alarm and denies unless
     * api_auth_check_switch is false. Example: level 1 against plugin level 2 with no whitelists
     * is denied by default.
     */
    @Override
    public boolean apiAuthCheck(final IWebView webView, final String method) {
        // With no domain rule the level stays 0, so only methods whose plugin level is 0 or lower
        // pass this first test.
        int level = 0;
        if (domainWhite != null && domainWhite.jsapi != null) {
            level = domainWhite.jsapi.level;
        }

        int pluginSecurityLevel = PluginManager.getInstance().getPluginSecurityLevel(method);
        if (level >= pluginSecurityLevel || !H5Utils.getDebugBooleanConfig("h5UrlAuthCheck", true)) {
            return true;
        }

        // 白名单jsapi可继续执行
        if (domainWhite != null && domainWhite.jsapi != null) {
            List<String> whitelist = domainWhite.jsapi.whitelist;
            if (whitelist != null && whitelist.contains(method)) {
                return true;
            }
        }
        // jsapi_domain_whitelist 域名白名单校验
        try {
            String jsonStr = null;
            // The launch bundle's list takes precedence; the global config value is used only when
            // the bundle has none or an empty string, and "[]" is its default.
            if (launchBundle != null) {
                jsonStr = launchBundle.getString("jsapi_domain_whitelist");
            }
            if (TextUtils.isEmpty(jsonStr)) {
                jsonStr = H5Utils.getString("jsapi_domain_whitelist", "[]");
            }
            List<String> whiteList = JSON.parseArray(jsonStr, String.class);
            if (whiteList != null && !whiteList.isEmpty()) {
                String host = null;
                if (!TextUtils.isEmpty(this.currentUrl)) {
                    // The host comes from currentUrl, set in prepareUrl, not from the live WebView
                    // URL used in the alarm below.
                    host = Uri.parse(this.currentUrl).getHost();
                }
                if (host != null) {
                    host = host.toLowerCase();
                    for (String domain : whiteList) {
                        // Matches the domain itself or any subdomain: with example.com listed,
                        // example.com and m.example.com pass but badexample.com does not, because
                        // of the leading dot. The host is lower-cased; listed domains are compared
                        // as written.
                        if (host.equals(domain) || host.endsWith("." + domain)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed whitelist JSON lands here and falls through to the failure report rather
            // than granting the call.
            logger.error("apiAuthCheck", "jsapi_domain_whitelist check error: " + e.getMessage());
        }
        JSONObject extInfo = new JSONObject();
        String url = this.getUrl();
        extInfo.put("url", url);
        extInfo.put("domain", url == null ? null : Uri.parse(url).getHost());
        extInfo.put("method", method);
        // Records the refused method with the page's URL and host before the final switch decides
        // the outcome.
        MonitorUtils.monitorAlarmCommitFailed(logger, "api_auth_check", "-1", "", extInfo);
        // With api_auth_check_switch at its default of true this returns false and the call is
        // refused; with the switch off, unauthorised calls go through after being reported.
        return !H5Utils.getBoolean("api_auth_check_switch", true);
    }

    /**
     * 返回.
     *
     * @return 成功与否
     */
    @Override
    public boolean back() {
        // Returns false both when there is no history and when navigation throws; only an actual
        // goBack yields true.
        try {
            if (this.canGoBack()) {
                this.goBack();
                return true;
            }
            return false;
        } catch (Exception ex) {
            logger.logError("back", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * 向JS回调.
     *
     * @param jsFunctionName js方法
     * @param responseData   数据
     */
    @Override
    public void call2Js(final String jsFunctionName, final String responseData) {
        // WebView script evaluation belongs on the main thread, so calls from other threads are
        // posted to the main-looper handler and run later in posting order.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callJs(jsFunctionName, responseData);
                }
            });
        } else {
            callJs(jsFunctionName, responseData);
        }
    }

    @Override
    public void coreOnScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Lets the kernel update its scroll state first, then notifies the optional listener with
        // the new and old offsets.
        super.coreOnScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    private OverScrollListener overScrollListener;

    @Override
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The over-scroll listener sees every call, including zero deltas, before any nested-pager
        // handling.
        if (overScrollListener != null) overScrollListener.onOverScrolled(deltaX, deltaY, scrollX, scrollY);

        // When nested in a pager, any non-zero over-scroll delta re-allows the parent interception
        // that onInterceptTouchEvent disabled at touch-down, letting the parent take over the
        // gesture.
        if (nestedViewPager2) {
            if (deltaX != 0 || deltaY != 0) {
                super.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * 销毁.
     */
    @Override
    public void destroy() {
        try {
            // The flag is set before any cleanup, so repeated calls are no-ops and a failure
            // midway is logged once rather than retried.
            if (destroyed) {
                return;
            }
            destroyed = true;
            logger.debug("destroy", "exit webview!");
            // Drops queued call2Js callbacks so none run against a destroyed view.
            handler.removeCallbacksAndMessages(null);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(foregroundReceiver);
            if (webViewClient != null) {
                webViewClient.destory();
            }
            if (loginHelper != null) {
                loginHelper.destory();
            }

            if (debugHelper != null) {
                debugHelper.report();
            }

            if (jsBridge != null) {
                jsBridge.onDestroy();
            }

            // Reduces visited URLs to one per resource cache key, keeping the first URL seen for
            // each key, so each manifest gets a single OnDestroy check; two history URLs mapping
            // to the same key trigger one check.
            Map<String, String> resourceMap = new HashMap<>();
            for (String url : urlHistory) {
                CacheManifest currentManifest = ResourceManager.getInstance().getCacheManifest(url);
                String key = UrlKey.generateKey(url, currentManifest, true);
                if (!resourceMap.containsKey(key)) {
                    resourceMap.put(key, url);
                }
            }
            for (String url : resourceMap.values()) {
                ResourceManager.getInstance().checkManifestWithUrl(url, ResourceManager.State.OnDestroy);
            }
            // View teardown runs last, after the receiver, helpers, bridge and resource
            // bookkeeping are released.
            destroyWebView();
        } catch (Throwable tr) {
            logger.logError("destroy", tr.getMessage(), tr);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            // Records that a frame was drawn so the next touch-down in transparent mode rebuilds
            // the drawing cache instead of reading a stale one.
            hasDrawn = true;
        } catch (Throwable t) {
            logger.logError("dispatchDraw", t.getMessage(), t);
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        logger.verbose("evaluateJavascript", script);
        try {
            // After destroy every script, including fireEvent and call2Js output, is dropped here
            // with only a debug log.
            if (isDestroied()) {
                logger.debug("evaluateJavascript", "isDestroied == true, return");
                return;
            }
            super.evaluateJavascript(script, resultCallback);
        } catch (Exception ex) {
            logger.logError("evaluateJavascript", ex.getMessage(), ex);
        }
    }

    /**
     * 主动触发JS事件.
     *
     * @param eventName JS事件名称
     * @param detail    参数
     */
    @Override
    public void fireEvent(String eventName, String detail) {
        // Fires without a result callback; see the three-argument overload.
        fireEvent(eventName, detail, null);
    }

    /**
     * 主动触发JS事件.
     *
     * @param eventName      JS事件名称
     * @param detail         参数
     * @param resultCallback 回调
     */
    public void fireEvent(String eventName, String detail, ValueCallback<String> resultCallback) {
        // 避免eventName为空，触发'undefined指定Event'
        if (TextUtils.isEmpty(eventName) || isDestroied()) {
            return;
        }
        // 参数不是对象、数组或带引号的字符串时，按字符串加上双引号
        detail = StringUtils.matches(detail, "^[\\{\\[\\'\\\"]([\\S\\s]*)[\\}\\]\\'\\\"]$") ? detail : "\"" + detail + "\"";

        logger.debug("fireEvent", "%s: %s", eventName, detail);
        // Builds a script that creates a CustomEvent carrying the detail, falling back to
        // document.createEvent where the constructor throws, makes preventDefault turn
        // defaultPrevented to true, and dispatches the event on document. The detail was quoted
        // above unless it already looked like a literal: abc becomes the string "abc" while [1,2]
        // stays an array.
        String m = "var *EventInstance*; var tripWebviewCustomEventDetail = *JSON_EVENT_PARAM*;" +
                "try {" +
                "  *EventInstance* = new CustomEvent('*EventName*', { detail: tripWebviewCustomEventDetail });" +
                "} catch (e) {" +
                "  *EventInstance* = document.createEvent('CustomEvent');" +
                "  *EventInstance*.initCustomEvent('*EventName*', false, true, tripWebviewCustomEventDetail);" +
                "}" +
                ";" +
                "*EventInstance*.preventDefault = function () {" +
                "  Object.defineProperty(this, 'defaultPrevented', {get: function () {return true;}});}" +
                ";document.dispatchEvent(*EventInstance*);";

        // For WV.Back the script's last expression is the event's defaultPrevented flag, so the
        // result callback receives true when the page called preventDefault and false otherwise.
        if (eventName.equals("WV.Back")) {
            m = m + "*EventInstance*.defaultPrevented;";
        }
        // Each call declares a global named WVEvent_ plus the current millisecond time, so events
        // fired in different milliseconds use distinct variables; the event name and detail are
        // inserted as given.
        m = m.replace("*EventInstance*", "WVEvent_" + System.currentTimeMillis()).replace("*EventName*", eventName).replace("*JSON_EVENT_PARAM*", detail);
        evaluateJavascript(m, resultCallback);
    }

    public Object getCacheObject(String varName) {
        // Reading removes the entry, so each stored object can be taken once; a second call with
        // the same URL returns null.
        return this.cacheObjects.remove(varName);
    }

    /**
     * 获取自定义注入的js.
     *
     * @return 注入的js
     */
    public String getCustomInjectScript() {
        return customInjectScript;
    }

    public ICustomViewAdapter getCustomViewAdapter() {
        return customViewAdapter;
    }

    public DebugHelper getDebugHelper() {
        return debugHelper;
    }

    public IErrorAdapter getErrorAdapter() {
        return errorAdapter;
    }

    private Bundle launchBundle;

    /**
     * 获取Inject相关的javascript
     *
     * @return 脚本
     */
    public String getInjectScript() {
        try {
            long navStartTime = System.currentTimeMillis();
            // Navigation start defaults to now, giving an initTime of 0 unless the launch bundle
            // carries _fli_nav_time.
            if (launchBundle != null && launchBundle.containsKey("_fli_nav_time")) {
                navStartTime = launchBundle.getLong("_fli_nav_time");
            }
            long initTime = System.currentTimeMillis() - navStartTime;
            logger.debug("getInjectScript", "initTime: " + initTime);

            ArrayList<String> scripts = new ArrayList<>();
            // Status bar height in density-independent units: 72 px at density 3.0 gives
            // window.__STATUS_BAR_HEIGHT__=24.
            scripts.add(String.format("window.__STATUS_BAR_HEIGHT__=%d;", (int) (StatusBarUtils.getStatusBarHeight(getContext()) / UiUtils.getDensity(getContext()))));
            scripts.add(String.format("window._fli_routerNavTime=%d;", navStartTime));

            // Pages flagged as mixed views by either helper get a mix-view environment object
            // listing the native component types.
            if (H5Utils.isMixView(currentUrl) || ConfigHelper.isMixView(currentUrl)) {
                scripts.add("window.__mix_view_environment__={" +
                        "methodChannelAvailable:true," +
                        "availableTypes:{" +
                        "wvlivevideo:[],wvvideo:[],hybridTaku:[]" +
                        "},matchType:'name',isForAppX:'no'};");
            }
            if (launchBundle != null && !TextUtils.isEmpty(launchBundle.getString("_fli_multi_tab"))) {
                scripts.add("window._fli_multi_tab=true;");
            }
            if (launchBundle != null && !TextUtils.isEmpty(launchBundle.getString("_fli_top_bar"))) {
                scripts.add("window._fli_top_bar=true;");
            }

            scripts.add(H5Utils.getString("inject_bridgejs",
                    "!function(){var a,t=(a=0,function(){return a+=1}),o={successCallback:'suc_',callbackCommand:'cmd_',failCallback:'fail_'};function r(a,e,n,c){var l,i,e=(c?'e_handler_':a+'_'+(o[e]||'callback_'))+t();return window[e]=(l=n,i=e,function(){l.apply(void 0,arguments),c||delete window[i]}),e}var e={version:'3.0.12',invokeMethod:function(a,e,n,c){this.call(a,e,n,c)},call:function(a,e,n,c){return'function'==typeof e&&(c=n,n=e,e={}),e=e||{},'goto'===a&&(e.pageName=e.pageName||'webview',e.animeType=e.animeType||2),n&&(e.successCallback=n,e.callbackCommand=e.callbackCommand||n),c&&(e.failCallback=c),e.clickHandler||e.click_handler||e.click_callback||e.clickCallback?this.pushBack(a,e,!0):this.pushBack(a,e),this},pushBack:function(a,e,n){for(var c in e=e||{})if(e.hasOwnProperty(c)){if('function'==typeof e[c]&&(e[c]=r(a,c,e[c],n)),e[c]&&'object'==typeof e[c]&&e[c].hasOwnProperty('length'))for(var l=0,i=e[c].length;l<i;l++)'function'==typeof e[c][l]&&(e[c][l]=r(a,l,e[c][l]));var t=e.ignore2LowerCase?c:c.replace(/([A-Z])/g,'_$1').toLowerCase();c!==t&&(e[t]=e[c],delete e[c])}window.__JSContext__.alitripNativeCall('bridge://'+a,JSON.stringify(e))}};Object.defineProperty(window,'methodChannel',{enumerable:!0,writable:!1,value:e})}();")
            );

            // The caller's custom script follows the bridge script in the joined output.
            if (!TextUtils.isEmpty(customInjectScript)) {
                scripts.add(customInjectScript);
            }

            // indexOf greater than 0 requires debugId somewhere after the first character; the
            // cached debug script is then appended only if the file exists.
            if (currentUrl != null && currentUrl.indexOf("debugId") > 0) {
                File f = new File(StaticContext.getContext().getCacheDir(), "coeus_debug.js");
                if (f.exists()) {
                    scripts.add(FileUtil.readFile(f.getAbsolutePath()));
                }
            }

            // Scripts are joined with newlines into one block; any failure returns an empty string
            // instead of throwing to the inject provider.
            return TextUtils.join("\n", scripts);
        } catch (Throwable tr) {
            logger.logError("getInjectScript", tr.getMessage(), tr);
            return "";
        }
    }

    /**
     * 获取 {@link JsBridge} 实例对象.
     *
     * @return JS服务
     */
    public JsBridge getJsBridgeManager() {
        return jsBridge;
    }

    public ILoadStateAdapter getLoadStateAdapter() {
        return loadStateAdapter;
    }

    @Override
    public AppLogger getLogger() {
        return logger;
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    public Object getManifest() {
        return manifest;
    }

    public int[] getMoveArea() {
        return moveArea;
    }

    public IProgressChangedAdapter getProgressChangedAdapter() {
        return progressChangedAdapter;
    }

    public IRequestIntercept getRequestIntercept() {
        return requestIntercept;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return mOnScrollChangedListener;
    }

    /**
     * 获取页面加载时间.
     *
     * @return 加载时间
     */
    public long getPageloadTime() {
        // Delegates to the web view client created in initWebview.
        return webViewClient.getPageloadTime();
    }

    @Override
    public String getPopInfoContent() {
        return popInfoContent;
    }


    @Override
    public String getPopResourceContent() {
        return popResourceContent;
    }

    @Override
    public Object getPoplayerPerformance() {
        return poplayerPerformance;
    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        return trackAdapter;
    }

    /**
     * 获取当前UI适配器.
     *
     * @return UI适配器
     */
    @Override
    public IUIAdapter getUIAdapter() {
        return uiAdapter;
    }

    /**
     * 仅在主线程读取 WebView 的 url，结果为空或为 about:blank 时返回 currentUrl.
     *
     * @return 当前url
     */
    @Override
    public String getUrl() {
        String url = null;
        try {
            // super.getUrl is only called on a thread named main; on other threads, or when it
            // fails, returns null or about:blank, the last currentUrl from prepareUrl is returned
            // instead.
            if ("main".equals(Thread.currentThread().getName())) {
                url = super.getUrl();
            }
        } catch (Exception ex) {
            logger.warn("getUrl", "getUrl error: " + ex.getMessage());
        }
        if (url == null || "about:blank".equals(url)) {
            return currentUrl;
        } else {
            return url;
        }
    }

    @Override
    public String getUserAgentString() {
        // Returns the UA computed in initWebview, not whatever the settings currently hold; reload
        // reapplies this same value.
        return this.userAgent;
    }

    public boolean isIncognitoMode() {
        return incognito;
    }

    public boolean isLongPressSaveImage() {
        return longPressSaveImage;
    }

    public boolean isMovePoplayer() {
        return movePoplayer;
    }

    public boolean isMoveX() {
        return moveX;
    }

    public boolean isMoveY() {
        return moveY;
    }

    @Override
    public boolean isNeedReload() {
        return needReload;
    }

    public boolean isNestedViewPager2() {
        return nestedViewPager2;
    }

    public boolean isPageFinish() {
        return isPageFinish;
    }

    @Override
    public boolean isPoplayer() {
        return poplayer;
    }

    @Override
    public boolean isPreRender() {
        return preRender;
    }

    public List<String> getPreRenderTrackUrl() {
        return preRenderTrackUrl;
    }

    /**
     * Core type 2 is treated as the system kernel throughout this class, so any other type counts
     * as UC support.
     */
    public boolean isSupportUC() {
        // 内核类型 2 为系统内核
        return getCurrentViewCoreType() != 2;
    }

    @Override
    public boolean isTransparent() {
        return transparent;
    }

    /**
     * 是否加载过URL.
     *
     * @return 是否
     */
    public boolean isloadUrl() {
        return urlLoaded;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        // Runs the same URL bookkeeping as loadUrl; a non-http base URL still updates the network
        // flag and notifies helpers but leaves currentUrl unchanged.
        prepareUrl(baseUrl);

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        // Delegates with null headers, which the online branch turns into the header-less
        // super.loadUrl.
        loadUrl(url, null);
    }

    /**
     * Chooses among three sources in order: a local cached file, a prefetch download already in
     * flight, then the network. Login URLs are resolved first: without a session the login flow
     * opens and nothing loads; with one, the redirect target becomes the real URL. Each branch
     * calls prepareUrl with the URL actually loaded and reports the source to monitoring and the
     * track adapter.
     */
    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        String realUrl;
        if (H5Utils.isLoginUrl(url)) {
            if (!loginHelper.hasLogin()) {
                loginHelper.openLoginByIntercept(url);
                return;
            }
            realUrl = LoginHelper.getLoginReDirectParam(url);
        } else {
            realUrl = url;
        }
        CacheManifest cacheManifest = ResourceManager.getInstance().getCacheManifest(realUrl);
        Uri uri = Uri.parse(realUrl);
        // _fli_no_cache=true in the URL skips both the cache and prefetch branches and goes
        // straight online.
        if (!UriUtils.getBooleanQueryParameter(uri, "_fli_no_cache", false)) {
            // 命中本地缓存
            CacheObject cacheObject = ResourceManager.getInstance().getCacheObject(logger, realUrl, cacheManifest);
            if (cacheObject != null && cacheObject.file.exists()) {
                // Marks the URL as served from cache; ssr manifests also get _fli_pressr=true, and
                // enableLoadingView is removed. Example: …?a=1 with an ssr cache hit becomes
                // …?a=1&_fli_from_cache=true&_fli_pressr=true.
                Uri.Builder builder = uri.buildUpon().appendQueryParameter("_fli_from_cache", "true");
                if (TextUtils.equals(cacheObject.manifest.type, "ssr")) {
                    builder.appendQueryParameter("_fli_pressr", "true");
                }
                String cacheUrl = UriUtils.removeQueryParameter(builder.build(), "enableLoadingView").toString();
                setManifest(cacheObject.manifest);
                prepareUrl(cacheUrl);
                // The request load type loads the marked URL normally and parks the CacheObject
                // under that URL for getCacheObject; any other type reads the file and loads it as
                // HTML with the marked URL as base and history URL.
                if (TextUtils.equals(cacheObject.manifest.loadType, "request")) {
                    setCacheObject(cacheUrl, cacheObject);
                    super.loadUrl(cacheUrl, headers);
                } else {
                    super.loadDataWithBaseURL(cacheUrl, FileUtil.readFile(cacheObject.file.getAbsolutePath()), "text/html", "utf-8",
                            cacheUrl);
                }
                MonitorUtils.hitURC(cacheUrl, "cache", cacheObject.manifest.version);
                if (trackAdapter != null) {
                    trackAdapter.setWebHostContent("urc_status", "cache");
                    if ("cache".equals(cacheObject.manifest.from)) {
                        trackAdapter.setWebHostContent("urc_version", cacheObject.manifest.version);
                    }
                }
                // Copies the trace id from the cached response headers, if present, to the track
                // adapter.
                setEagleeyeTraceid(cacheObject.headers);
                return;
            }
            // 命中预加载
            if (ConfigManager.getInstance().enablePrefetch()) {
                if (cacheManifest != null) {
                    setManifest(cacheManifest);
                    if (ResourceManager.allowPagePrefetch(cacheManifest, realUrl)) {
                        String key = UrlKey.generateKey(realUrl, cacheManifest, true);
                        // A non-null future means a download for this key is in progress; the page
                        // loads with _fli_from_prefetch=true and the future is parked under that
                        // URL for getCacheObject.
                        CompletableFuture<DownloadManager.DownloadResponse> downloading = DownloadManager.getInstance()
                                .isDownloading(key);
                        if (downloading != null) {
                            String prefetchUrl = Uri.parse(realUrl).buildUpon()
                                    .appendQueryParameter("_fli_from_prefetch", "true").toString();
                            setCacheObject(prefetchUrl, downloading);
                            prepareUrl(prefetchUrl);
                            super.loadUrl(prefetchUrl, headers);
                            MonitorUtils.hitURC(prefetchUrl, "prefetch", cacheManifest.version);
                            if (trackAdapter != null) {
                                trackAdapter.setWebHostContent("urc_status", "prefetch");
                                if ("cache".equals(cacheManifest.from)) {
                                    trackAdapter.setWebHostContent("urc_version", cacheManifest.version);
                                }
                            }
                            return;
                        }
                        logger.debug("URC", "completableFuture == null");
                    } else {
                        logger.debug("URC", "allowPagePrefetch == false");
                    }
                } else {
                    logger.debug("URC", "manifest == null");
                }
            }
        }
        // 在线加载
        prepareUrl(realUrl);
        if (headers != null) {
            super.loadUrl(realUrl, headers);
        } else {
            super.loadUrl(realUrl);
        }
        if (cacheManifest != null) {
            MonitorUtils.hitURC(realUrl, "online", cacheManifest.version);
        } else {
            MonitorUtils.hitURC(realUrl, "noRule", null);
        }
        if (trackAdapter != null) {
            trackAdapter.setWebHostContent("urc_status", "online");
        }
    }

    /**
     * 处理页面返回结果.
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 22, 21 and 11 go to the chrome client's file chooser, camera and picture
        // completions; every other code goes to the JsBridge.
        if (requestCode == 22) {
            // choice file
            webChromeClient.completeChooseFile(resultCode, data);
        } else if (requestCode == 21) {
            // camera
            webChromeClient.completeCamera(resultCode, data);
        } else if (requestCode == 11) {
            // choice picture
            webChromeClient.completeChoosePicture(resultCode, data);
        } else {
            if (jsBridge != null) {
                jsBridge.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The login receiver is registered only while attached; onDetachedFromWindow unregisters
        // it.
        loginHelper.registerLoginReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loginHelper.unregisterLoginReceiver();
    }

    /**
     * 设置跳转进入 H5 容器的新数据, 作为页面重置数据.
     *
     * @param params 页面重置数据
     */
    public void onGotoDataReset(Bundle params) {
        if (null != jsBridge) {
            jsBridge.onGotoDataReset(params);
        }
    }

    /**
     * With transparency on, decides at each touch-down from the touched pixel whether this view
     * keeps the gesture; nested-pager mode blocks parent interception for the whole gesture;
     * otherwise the superclass decides.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (transparent) {
            // A draggable poplayer claims every event for its own onTouchEvent.
            if (movePoplayer) {
                return true;
            }
            try {
                // Thresholds 255 and 0 short-circuit without reading pixels: 255 never intercepts
                // and 0 always does.
                if (255 == penetrateAlpha) {
                    return false;
                } else if (0 == penetrateAlpha) {
                    return true;
                }

                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Negative coordinates, like any exception below, fall back to intercepting.
                if (x < 0 || y < 0) {
                    return true;
                }

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // The software layer is needed only to build the drawing cache for the pixel
                    // read; hasDrawn limits rebuilds to when a frame was drawn since the last one,
                    // and the layer goes back to hardware after the read.
                    if (getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    if (hasDrawn) {
                        this.destroyDrawingCache();
                        this.buildDrawingCache();
                        hasDrawn = false;
                    }
                    Bitmap bitmap = this.getDrawingCache();
                    penetrable = false;
                    // Touches outside the cached bitmap are intercepted.
                    if (x > bitmap.getWidth() || y > bitmap.getHeight()) {
                        return true;
                    }
                    int pixel = bitmap.getPixel(x, y);
                    // Converts opacity to transparency: an opaque pixel gives 0 and a fully clear
                    // one 255. With the default threshold 204, a pixel with alpha below 51 has
                    // transparency above 204 and is intercepted, while alpha 51 or more marks the
                    // touch penetrable and returns false.
                    int alpha = 255 - Color.alpha(pixel);
                    this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    if (alpha > penetrateAlpha) {
                        return true;
                    }
                    penetrable = true;
                } else if (MotionEvent.ACTION_MOVE == ev.getAction()) {
                    // Moves follow the touch-down verdict: they are left uncaptured only if that
                    // down was penetrable.
                    return !penetrable;
                }
            } catch (Throwable e) {
                return true;
            }
            return false;
        } else if (nestedViewPager2) {
            // Keeps the parent pager from stealing the gesture from touch-down until up or cancel;
            // coreOverScrollBy may re-allow it earlier on over-scroll.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                super.requestDisallowInterceptTouchEvent(true);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                super.requestDisallowInterceptTouchEvent(false);
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * 暂停.
     */
    @Override
    public void onPause() {
        // Pauses the kernel before notifying the bridge and page; onResume runs in reverse,
        // notifying first and resuming the kernel last.
        super.onPause();
        if (null != jsBridge) {
            jsBridge.onPause();
        }
        onVisibilityChange(true);
    }

    /**
     * 恢复.
     */
    @Override
    public void onResume() {
        if (null != jsBridge) {
            jsBridge.onResume();
        }
        // The page gets WV.Resume with an empty-string detail, then a visible visibilitychange,
        // and the current URL's manifest is rechecked before the kernel resumes.
        fireEvent("WV.Resume", "''");
        onVisibilityChange(false);
        ResourceManager.getInstance().checkManifestWithUrl(currentUrl, ResourceManager.State.OnResume);
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Draggable mode still passes the event to the superclass, then moves the view itself and
        // always returns true.
        if (movePoplayer) {
            super.onTouchEvent(event);
            int left, top;
            int rawX, rawY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downRawX = lastRawX;
                    downRawY = lastRawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    int offsetX = 0, offsetY = 0;

                    if (moveX) offsetX = rawX - lastRawX;
                    if (moveY) offsetY = rawY - lastRawY;

                    // The new position is the current one shifted by the raw finger delta on each
                    // enabled axis. Example with moveArea {0, 0, 1080, 1920} and width 300: a left
                    // of 900 is clamped to 1080 − 300 = 780, and −20 to 0.
                    left = getLeft() + offsetX;
                    top = getTop() + offsetY;

                    if (moveX && moveArea != null) {
                        if (left < moveArea[0]) {
                            left = moveArea[0];
                        } else if (left > moveArea[2] - getWidth()) {
                            left = moveArea[2] - getWidth();
                        }
                    }

                    if (moveY && moveArea != null) {
                        if (top < moveArea[1]) {
                            top = moveArea[1];
                        } else if (top > moveArea[3] - getHeight()) {
                            top = moveArea[3] - getHeight();
                        }
                    }
                    layout(left, top, left + getWidth(), top + getHeight());

                    // Updated after layout so the next move uses only the delta from this event.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                    // 移动距离未超过 touchSlop 视为点击, 将 DOWN 和当前事件分发给子 View
                    if ((Math.abs(rawX - downRawX) < touchSlop)
                            && (Math.abs(rawY - downRawY) < touchSlop)) {
                        // Replays a tap: a synthetic ACTION_DOWN at the raw up position and the
                        // real up event are dispatched to each child, from the last child to the
                        // first.
                        MotionEvent downEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN, rawX, rawY, 0);
                        for (int index = getChildCount() - 1; index >= 0; index--) {
                            View chileView = getChildAt(index);
                            chileView.dispatchTouchEvent(downEvent);
                            chileView.dispatchTouchEvent(event);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // Records the URL through the same bookkeeping as loadUrl before posting.
        prepareUrl(url);

        super.postUrl(url, postData);
    }

    /**
     * 刷新，已销毁时无任何操作.
     */
    @Override
    public void refresh() {
        // refresh is a no-op once destroyed; reload itself does not check.
        if (!isDestroied()) {
            this.reload();
        }
    }

    /**
     * 重新加载，并重新设置UA.
     */
    @Override
    public void reload() {
        super.reload();
        WebSettings settings = getSettings();
        // Reapplies the stored UA after reloading.
        settings.setUserAgentString(this.userAgent);
    }

    @Override
    public Bitmap screenshot() {
        // Defaults to ARGB_8888.
        return this.screenshot(Bitmap.Config.ARGB_8888);
    }

    /**
     * 截取当前页面全部屏图像.
     *
     * @param config   配置
     * @param callback 图像回调, 无法截图时回调 null
     */
    @Override
    public void screenshotFullPage(Bitmap.Config config, ValueCallback<Bitmap> callback) {
        // With no UC extension or after destroy, the callback receives null at once instead of the
        // kernel's full-page snapshot.
        UCExtension ucExtension = getUCExtension();
        if (ucExtension == null || isDestroied()) {
            callback.onReceiveValue(null);
            return;
        }
        ucExtension.getCurrentPageFullSnapshot(config, callback);
    }

    /**
     * Stored under the URL being loaded; see getCacheObject for the one-shot read.
     */
    public void setCacheObject(String varName, Object cacheObject) {
        this.cacheObjects.put(varName, cacheObject);
    }

    public void setCurrentUrl(String url, String func) {
        // Only URLs starting with http, which includes https, update currentUrl, urlHistory and
        // the domain rule; others are ignored.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        currentUrl = url;
        // The contains check keeps urlHistory free of duplicates, so a page loaded many times
        // appears once.
        if (!urlHistory.contains(url)) {
            urlHistory.add(url);
        }
        logger.debug("setCurrentUrl", "%s: %s", func, url);
        // Refreshing the domain rule here keeps apiAuthCheck in step with the latest URL.
        domainWhite = DomainManager.getInstance().getWhite(url);
    }

    private String customInjectScript;


    /**
     * 设置自定义注入的js.
     *
     * @param customInjectScript js代码
     */
    public void setCustomInjectScript(String customInjectScript) {
        this.customInjectScript = customInjectScript;
    }

    public void setCustomViewAdapter(ICustomViewAdapter customViewAdapter) {
        this.customViewAdapter = customViewAdapter;
    }

    /**
     * Copies only the eagleeye-traceid header value; null headers or no track adapter do nothing.
     */
    protected void setEagleeyeTraceid(Map<String, String> headers) {
        if (trackAdapter == null || headers == null) {
            return;
        }
        if (headers.containsKey("eagleeye-traceid")) {
            String traceId = headers.get("eagleeye-traceid");
            trackAdapter.setWebHostContent("eagleeye-traceid", traceId);
        }
    }

    @Override
    public void setErrorAdapter(IErrorAdapter errorAdapter) {
        this.errorAdapter = errorAdapter;
    }

    @Override
    public void setLoadStateAdapter(ILoadStateAdapter loadStateAdapter) {
        this.loadStateAdapter = loadStateAdapter;
    }

    /**
     * 设置长按保存图片的开关.
     *
     * @param longPressSaveImage 开关
     */
    public void setLongPressSaveImage(boolean longPressSaveImage) {
        this.longPressSaveImage = longPressSaveImage;
    }

    private boolean needReload;

    /**
     * Also stores the manifest in the debug helper's performance data under the key manifest, when
     * a helper exists.
     */
    public void setManifest(Object manifest) {
        this.manifest = manifest;
        if (this.debugHelper != null) {
            this.debugHelper.performanceData.put("manifest", manifest);
        }
    }

    @Override
    public void setMoveArea(int[] moveArea) {
        this.moveArea = moveArea;
    }

    @Override
    public void setMovePoplayer(boolean movePoplayer) {
        this.movePoplayer = movePoplayer;
    }

    @Override
    public void setMoveX(boolean moveX) {
        this.moveX = moveX;
    }

    @Override
    public void setMoveY(boolean moveY) {
        this.moveY = moveY;
    }

    @Override
    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public void setNestedViewPager2(boolean nestedViewPager2) {
        this.nestedViewPager2 = nestedViewPager2;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListener = onScrollChangedListener;
    }

    @Override
    public void setOverScrollListener(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    // 穿透透明度阈值, 取值 0~255
    private int penetrateAlpha = 204;
    /**
     * Set by dispatchDraw and cleared when onInterceptTouchEvent rebuilds the drawing cache.
     */
    private boolean hasDrawn;

    @Override
    public void setPenetrateAlpha(int penetrateAlpha) {
        // Clamped into 0–255: 300 becomes 255 and −5 becomes 0.
        this.penetrateAlpha = penetrateAlpha;
        if (this.penetrateAlpha > 255) {
            this.penetrateAlpha = 255;
        } else if (this.penetrateAlpha < 0) {
            this.penetrateAlpha = 0;
        }
    }

    @Override
    public void setPopInfoContent(String popInfoContent) {
        this.popInfoContent = popInfoContent;
    }

    @Override
    public void setPopResourceContent(String popResourceContent) {
        this.popResourceContent = popResourceContent;
    }

    @Override
    public void setPoplayer(boolean poplayer) {
        // Poplayer mode implies transparency; turning it off also turns transparency off, whatever
        // was set separately.
        this.poplayer = poplayer;
        if (poplayer) {
            setTransparent(true);
        } else {
            setTransparent(false);
        }
    }

    @Override
    public void setPoplayerPerformance(Object performance) {
        this.poplayerPerformance = performance;
    }

    @Override
    public void setPreRender(boolean preRender) {
        this.preRender = preRender;

        // The UC extension, when present, receives the same flag.
        UCExtension ucExtension = this.getUCExtension();
        if (ucExtension != null) {
            ucExtension.setIsPreRender(preRender);
        }
    }

    public void setProgressChangedAdapter(IProgressChangedAdapter adapter) {
        this.progressChangedAdapter = adapter;
    }

    @Override
    public void setRequestIntercept(IRequestIntercept requestIntercept) {
        this.requestIntercept = requestIntercept;
    }

    @Override
    public void setTrackAdapter(ITrackAdapter trackAdapter) {
        this.trackAdapter = trackAdapter;
    }

    @Override
    public void setTransparent(boolean transparent) {
        // The background colour follows the flag, transparent or white.
        this.transparent = transparent;
        if (transparent) {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    public void setUIAdapter(IUIAdapter uiAdapter) {
        this.uiAdapter = uiAdapter;
    }

    /**
     * @param url    跳转的路由地址，可能是page://xxxx，可能是native://xxx 或 bridge://xxx
     * @param params 跳转的参数
     */
    public void switchMessage(String url, String params) {
        JSONObject tmpParam = JSON.parseObject(params);
        final JSONObject options = tmpParam;
        final JsCallMethodContext callmethod = new JsCallMethodContext();
        Uri uri = Uri.parse(url);
        if ("page".equals(uri.getScheme())) { // 特殊协议类
            String authority = uri.getAuthority();
            if ("goto".equals(authority) || "close".equals(authority)) { // goto/close
                callmethod.method = authority;
            } else {
                if (options != null && TextUtils.isEmpty(options.getString("page_name"))) {
                    options.put("page_name", authority);
                }
                callmethod.method = "goto";
            }
        } else if ("native".equals(uri.getScheme())) { // native类
            String path = uri.getPath();
            if (path.startsWith("/")) path = path.substring(1);

            // 定位
            if ("locate".equals(path)) {
                callmethod.method = "lbs";
            }
            // GPS 信息
            else if ("get_gps_info".equals(path)) {
                callmethod.method = "get_gps_info";
            }
            // app下载
            else if ("download_apk".equals(path)) {
                callmethod.method = "download_apk";
            }
            // UT 日志调试
            else if ("ut_app_log_debug".equals(path)) {
                callmethod.method = "ut_app_log_debug";

                // 将 data 中的字段展开到顶层
                if (options != null && options.getJSONObject("data") != null) {
                    // Flattens data into the top-level params: {"data":{"a":1}} becomes {"a":1},
                    // overwriting any top-level key of the same name.
                    options.putAll(options.getJSONObject("data"));
                    options.remove("data");
                }
            }
            // 通用服务
            else {
                callmethod.method = "call_service";
                if (options != null) {
                    // The service URL carries the params as URL-encoded JSON in a params query
                    // value, serialised before the url key itself is added.
                    options.put("url", url + "?params=" + URLEncoder.encode(options.toJSONString()));
                }
            }
        } else if ("bridge".equals(uri.getScheme())) { // 自定义类
            callmethod.method = uri.getAuthority();
        }
        callmethod.params = options;
        callmethod.succeedCallBack = new JsCallback() {
            @Override
            public void onResult(String result) {
                // The JS callback name is success_callback, falling back to callback_command; if
                // neither exists the name is null and callJs does nothing, though tracking still
                // records success with code 1.
                String jsCallback = null;
                if (options != null && options.containsKey("success_callback")) {
                    jsCallback = options.getString("success_callback");
                } else if (options != null && options.containsKey("callback_command")) {
                    jsCallback = options.getString("callback_command");
                }
                call2Js(jsCallback, result);
                if (getTrackAdapter() != null) {
                    // 1: 成功
                    getTrackAdapter().callBridge(callmethod.method, 1, null);
                }
            }
        };
        callmethod.failedCallBack = new JsCallback() {
            @Override
            public void onResult(String result) {
                // Only fail_callback is used; failures are tracked with code 2 and the result
                // text.
                String jsCallback = null;
                if (options != null && options.containsKey("fail_callback")) {
                    jsCallback = options.getString("fail_callback");
                }
                call2Js(jsCallback, result);
                if (getTrackAdapter() != null) {
                    // 2: 失败
                    getTrackAdapter().callBridge(callmethod.method, 2, result);
                }
            }
        };
        // 调用JSBridge
        jsBridge.call(callmethod.method, callmethod.params, callmethod.succeedCallBack, callmethod.failedCallBack);
    }

    /**
     * 对url相关加载预处理.
     *
     * @param url url
     */
    private void prepareUrl(String url) {

        // Sets the network-library flag per URL before loading: URLs on the uc_network_urls
        // blacklist turn it off, others turn it on, and the flag is shared by all instances.
        if (getContext() != null) {
            WVUCWebView.setUseTaobaoNetwork(!H5Utils.checkBlackList("uc_network_urls", url));
        }

        if (url != null && url.startsWith("http")) {
            setCurrentUrl(url, "initLoadUrl");
            urlLoaded = true;
            try {
                // Once any prepared URL carries _fli_forbid_open_app=true, forbidOpenApp stays
                // true for the life of the view; nothing here clears it.
                String f = Uri.parse(currentUrl).getQueryParameter("_fli_forbid_open_app");
                if ("true".equals(f)) {
                    forbidOpenApp = true;
                }
            } catch (Exception ex) {
                logger.logError("setForbidOpenApp", ex.getMessage(), ex);
            }
        }

        if (debugHelper != null) {
            debugHelper.setUrl(url);
        }

        if (trackAdapter != null) {
            trackAdapter.onLoadUrl();
        }
        // Each prepared URL, including null or non-http ones, triggers an OnCreate manifest check.
        ResourceManager.getInstance().checkManifestWithUrl(url, ResourceManager.State.OnCreate);
    }

    /**
     * Snapshots the visible area through the UC extension when possible, otherwise draws
     * capturePicture into a bitmap; returns null when both yield nothing, and whatever was built
     * so far if an exception occurs.
     */
    public Bitmap screenshot(Bitmap.Config config) {
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        String type = "";
        try {
            UCExtension ucExtension = this.getUCExtension();
            if (ucExtension != null && !isDestroied()) {
                Rect rect = new Rect();
                this.getLocalVisibleRect(rect);

                // The bitmap spans from the view's origin to the right and bottom of the visible
                // rect, and is discarded when the kernel reports the snapshot failed.
                if (rect.right > 0 && rect.bottom > 0) {
                    bitmap = Bitmap.createBitmap(rect.right, rect.bottom, config);
                    boolean success = ucExtension.getCurrentPageSnapshot(rect, rect, bitmap, true, 1);
                    if (success) {
                        type = "uc";
                    } else {
                        bitmap = null;
                    }
                }
            }

            if (bitmap == null) {
                Picture picture = this.capturePicture();
                int width = picture.getWidth();
                int height = picture.getHeight();

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Height is capped at the screen height: a 1080×5000 picture on a 2340-pixel-tall
                // screen gives a 1080×2340 bitmap. This fallback always uses ARGB_8888 whatever
                // config was requested.
                if (dm.heightPixels > 0 && height > dm.heightPixels) {
                    height = dm.heightPixels;
                }

                if (width > 0 && height > 0) {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    picture.draw(new Canvas(bitmap));
                    type = "system";
                }
            }

            logger.debug("screenshot", "%s, type=%s, 耗时：%d", (bitmap != null), type, System.currentTimeMillis() - startTime);

            return bitmap;
        } catch (Throwable tr) {
            logger.logError("screenshot", tr.getMessage(), tr);
            return bitmap;
        }
    }

    public TripWebview(Context context) {
        // The launch bundle is empty, so bundle lookups such as _fli_nav_time fall back to their
        // defaults.
        this(context, new Bundle());
    }

    public TripWebview(Context context, Bundle savedInstanceState) {
        this(context, savedInstanceState, false);
    }

    public TripWebview(Context context, Bundle savedInstanceState,
                       boolean needsImplicitIntentCheck) {
        super(context, needsImplicitIntentCheck);
        // Kept for getInjectScript and apiAuthCheck, which read launch flags and the jsapi
        // whitelist from it; the attribute-set constructor leaves it null.
        this.launchBundle = savedInstanceState;

        initWebview(context);
    }

    public TripWebview(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebview(context);
    }

    /**
     * Wires the view once per construction: JS interface, debug helper, broadcast receiver,
     * bridge, clients, settings and UA, UC extension hooks, and last the incognito restrictions,
     * which override the earlier cache and database settings.
     */
    private void initWebview(final Context context) {
        logger.debug("initWebviewWidget", "initWebviewWidget");
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();

        // Exposes TripJsContext to page scripts as window.__JSContext__, the object the default
        // injected bridge script calls.
        this.addJavascriptInterface(new TripJsContext(this), "__JSContext__");
        debugHelper = ZenvelixInspectorManager.getInstance().createForWebView(this);

        if (debugHelper != null) {
            // The debug helper is active only under the UC kernel.
            debugHelper.active = isSupportUC();
        }

        IntentFilter foregroundIntentFilter = new IntentFilter();
        foregroundIntentFilter.addAction("com.taobao.trip.foreground");
        foregroundIntentFilter.addAction("com.taobao.trip.background");
        foregroundIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(StaticContext.getContext()).registerReceiver(foregroundReceiver, foregroundIntentFilter);
        jsBridge = GetIt.getService(JsBridge.class);
        // The bridge is bound to this view, takes the logger's sequence id as its parent id, and
        // is given this view as its API permission checker.
        jsBridge.setup(this);
        jsBridge.setParentLogId(logger.getSeqId());
        jsBridge.setJSAPIAuthCheck(TripWebview.this);

        webViewClient = new TripWebviewClient(this);
        this.setWebViewClient(webViewClient);

        webChromeClient = new TripWebChromeClient(this);
        this.setWebChromeClient(webChromeClient);

        this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = this.getSettings();

        // 开启javascript
        settings.setJavaScriptEnabled(true);
        // 不显示缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // -1: 默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(context.getFilesDir() + "/webview_database");

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // userAgent
        String originalUA = settings.getUserAgentString();
        // Builds the app UA from the kernel's default and keeps it in userAgent so reload can
        // reapply it.
        userAgent = H5Utils.getWebviewUA(context, originalUA);
        settings.setUserAgentString(userAgent);

        // Records a success alarm with the UC core version under the UC kernel; otherwise a
        // failure alarm carries the Chrome version parsed from the UA, or -1 without one. Example:
        // "… Chrome/X.Y Mobile …" yields X.Y, the text between "Chrome/" and the next space.
        if (isSupportUC()) {
            AppMonitor.Alarm.commitSuccess("h5container", "uc_use_rate", Build.CORE_VERSION);
        } else {
            String contentText;
            int codeIndex = -1, charIndex = -1;
            if (!TextUtils.isEmpty(this.userAgent) && (codeIndex = this.userAgent.indexOf("Chrome/")) > 0) {
                charIndex = this.userAgent.indexOf(" ", codeIndex);
                contentText = this.userAgent.substring(codeIndex + 7, charIndex);
            } else {
                contentText = "-1";
            }
            AppMonitor.Alarm.commitFail("h5container", "uc_use_rate", contentText, "-400", "");
        }

        // 允许无用户手势时播放媒体
        settings.setMediaPlaybackRequiresUserGesture(false);
        // 系统内核下 https 页面可加载 http 图片等被动内容，http 脚本不加载
        if (getCurrentViewCoreType() == 2) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Remote content debugging is switched on process-wide, and only when H5Utils reports a
        // debuggable build.
        if (H5Utils.isDebugable()) {
            Log.e("TripWebview", "setWebContentsDebuggingEnabled=true");
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // cookie相关
        CookieManager cookieManager = CookieManager.getInstance();
        // 允许第三方cookie
        cookieManager.setAcceptThirdPartyCookies(this, true);


        //Default text size
        int textSize = WebSettings.TextSize.NORMAL.value;
        settings.setTextZoom(textSize);

        settings.setGeolocationEnabled(true);

        // Downloads are handed to whatever activity handles ACTION_VIEW for the URL; failures such
        // as no handler are only logged.
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception ex) {
                    logger.debug("onDownloadStart", ex.getMessage(), ex);
                }
            }

        });
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Saving is skipped for poplayers and when longPressSaveImage is false; every path
                // returns false, so the long click is never consumed.
                if (isPoplayer()) {
                    return false;
                }

                if (!longPressSaveImage) {
                    return false;
                }

                final WebView.HitTestResult hitTestResult = getHitTestResult();

                // 5: 图片, 8: 带链接的图片
                if (hitTestResult.getType() == 5 ||
                        hitTestResult.getType() == 8) {

                    // Asks for confirmation first; on confirm the image URL from the hit test is
                    // fetched through Phenix and saved to the album, with a toast on empty URL or
                    // failure.
                    AlertDialogBuilder builder = new AlertDialogBuilder(context);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到相册");

                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String picUrl = hitTestResult.getExtra();
                            if (TextUtils.isEmpty(picUrl)) {
                                ZenvelixToast.makeText(context, "url为空", Toast.LENGTH_LONG).show();
                            } else {
                                PhenixCreator creator = Phenix.v().A(picUrl);
                                creator.H(new IPhenixListener<SuccPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(final SuccPhenixEvent event) {
                                        // Saves only when d() is non-null and f() is false; the
                                        // success toast appears only when savePicToAlbum returns
                                        // non-null.
                                        if (event.d() != null && !event.f()) {
                                            Bitmap bitmap = event.d().getBitmap();
                                            if (H5Utils.savePicToAlbum(TripWebview.this.getContext(), bitmap) != null) {
                                                ZenvelixToast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        return true;
                                    }

                                });
                                creator.j(new IPhenixListener<FailPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                        ZenvelixToast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                                        return false;
                                    }

                                });
                                creator.k();
                            }
                        }
                    });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }
                return false;
            }
        });

        UCExtension ucExtension = getUCExtension();

        if (ucExtension != null) {
            // The inject provider supplies the bootstrap script for type 1 and a wpk-bid meta tag
            // for type 16, and is registered with 17, the sum of those two types; any other type
            // gets an empty string.
            ucExtension.setClient(new H5UCClient(this));
            // 1: 注入js, 16: 注入head
            ucExtension.setInjectJSProvider(new UCExtension.InjectJSProvider() {
                @Override
                public String getJS(int type, String callBackData) {
                    String script = "";
                    if (type == 1) {
                        script = TripWebview.this.getInjectScript();
                        logger.debug("InjectJSProvider", script);
                        return script;
                    } else if (type == 16) {
                        String wpk_bid = H5Utils.getWpkBid(TripWebview.this.getContext());
                        script = String.format("<meta name=\"wpk-bid_lowpri\" content=\"%s\">", wpk_bid);
                        return script;
                    }
                    return "";
                }
            }, 17);
        }

        // When ProcessUtils.a returns false for this context, the view switches to incognito: no
        // password or form saving, no cache and no database, overriding the settings above; under
        // the system kernel MIDI is also disabled through a system property.
        if (!ProcessUtils.a(getContext())) {
            incognito = true;
            WebSettings webSettings = getSettings();
            webSettings.setSavePassword(false);  // 禁止保存密码
            webSettings.setSaveFormData(false);  // 禁止保存表单
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 不使用缓存
            webSettings.setDatabaseEnabled(false);
            logger.debug("setupIncognitoMode", "无痕浏览模式已启用");
            if (!isSupportUC()) {
                System.setProperty("webView.disableMidi", "true");
            }
        }
    }

}
