/*
 * Hosts one H5 page in a TripWebview inside a Fragment. initBaseWebViewData runs in onCreate and
 * reads the page URL and its query flags from the arguments. onCreateView then builds the layout
 * from those flags: either a pull-to-refresh page or a rounded half-screen overlay, with a plain
 * or transparent navigation bar. The fragment registers itself as the webview's error, load-state,
 * UI, custom-view, progress and request-intercept adapter, so page events come back to
 * onPageStarted, onPageFinished, onError and the fullscreen-video methods. A shared H5Handler runs
 * the delayed load-timeout, element-count and empty-body checks, and onDestroy clears all of them.
 * Back navigation first asks the page through a WV.Back event before leaving or going back in
 * history.
 */
package mivevan.android.unicorn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.nineoldandroids.animation.ValueAnimator;
import com.uc.webview.export.WebChromeClient.CustomViewCallback;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.CodeFlowTracker;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.common.utils.UriUtils;
import mivevan.android.fcache.DomainManager;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.network_monitor.FNetBandWidthMonitor;
import mivevan.android.network_monitor.FNetworkSpeed;
import mivevan.android.router.Anim;
import mivevan.android.router.OnGotoDataReset;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.adapter.TitleBarImpl;
import mivevan.android.unicorn.adapter.TrackAdapterImpl;
import mivevan.android.unicorn.interfaces.ICustomViewAdapter;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IProgressChangedAdapter;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.interfaces.ITitleBar;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.IUIAdapter;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.refresh.H5OverlayContainer;
import mivevan.android.unicorn.refresh.H5PullAdapterImpl;
import mivevan.android.unicorn.refresh.H5PullContainer;
import mivevan.android.unicorn.urc.DownloadManager;
import mivevan.android.unicorn.util.AndroidBug5497Workaround;
import mivevan.android.unicorn.util.ConfigHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.LoginHelper;
import mivevan.android.unicorn.util.NavgationbarHelper;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.unicorn.webview.TripWebview.OnScrollChangedListener;
import mivevan.android.unicorn.widget.TitleBarLeftComponent;
import mivevan.android.unicorn.widget.TripErrorView;
import mivevan.android.unicorn.widget.WebViewToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

/**
 * The lint suppression covers the two-argument constructor. A fragment that the system recreates
 * through the empty constructor keeps only what its arguments bundle carries.
 */
@SuppressLint({"ValidFragment"})
public class BaseWebviewFragment extends Fragment implements TrackUrlParams, OnGotoDataReset,
        IUIAdapter, ICustomViewAdapter, IProgressChangedAdapter, ILoadStateAdapter,
        IRequestIntercept, IErrorAdapter, OnScrollChangedListener {
    // Key of the page URL in the arguments bundle, read by initBaseWebViewData and, as a fallback,
    // by getPageName.
    public static final String PARAM_URL = "url";
    // Possible values of NAV_BAR_TYPE. TYPE_WHITE is also the default when the config center has
    // no value.
    private static final int TYPE_ZENVELIX = 0;
    private static final int TYPE_THEME = 1;
    private static final int TYPE_WHITE = 2;
    // Found in onCreateView and handed out through getBackgroundView.
    protected ViewGroup mBackgroundView;
    // Container for the fullscreen custom view. It is used only when the webview is not on the UC
    // core; the UC path never touches it.
    protected FrameLayout mVideoFullView;
    // Non-null while a fullscreen custom view is shown. isVideoFullscreen and the back-key
    // handling depend on this.
    protected View mCustomView;
    protected CustomViewCallback mCustomViewCallback;
    // Holder that showWebviewErrorView empties and then fills with a fresh TripErrorView.
    protected FrameLayout mTripWebviewErrorView;
    protected TripWebview mWebview;
    // Starts empty. It is set from the arguments in initBaseWebViewData or by the URL constructor,
    // and replaced on every loadUrl. getPageName falls back to the argument URL while it is empty.
    protected String mCurrentUrl = "";
    // One-shot flag for the screenshot blank-page check. It is armed by a low element count or an
    // "empty_page" error, and cleared by checkEmptyScreen when it runs.
    protected boolean isCheckEmptyScreen = false;
    // When set, showWebviewErrorView removes it from the handler so a pending hide does not close
    // the new error view.
    protected Runnable hideErrorViewCallback;
    // Copied from the "straightBack" argument and may be null. Only the exact value "YES" changes
    // the back-key result.
    protected String straightBack = "";
    // Set by setLeftClickListener. Once it exists, the hardware back key is routed to it ahead of
    // any webview history check.
    private OnSingleClickListener mLeftClickListener = null;
    private TitleBarLeftComponent leftComponent;
    protected NavgationbarView mHeaderView;
    // False hides the header in initTitleBar. Only the two-argument constructor changes it.
    protected boolean mIsTitleShow = true;
    protected View mMainView;
    // Set from the _fli_hide_second_close_button query flag of the initial URL. onPageFinished
    // also checks the same flag on each finished URL.
    private boolean isHideTitlebarSecondCloseButton;
    // Kept so that onPause can cancel it. On API 30 and above it is cleared again when the toast
    // hides.
    protected Toast topToast;
    // -1 means no page has started yet. It is set only on the first onPageStarted, so later
    // navigations in the same webview do not reset the 3-second grace period used by
    // checkEmptyScreen.
    private long onPageStartTime = -1;
    // True when the parent fragment is a TopbarWebviewFragment. It skips navigation-bar styling,
    // hides the header and forwards scroll events to the parent.
    private boolean isNestedViewPager2 = false;
    // Calls onDoubleClick when two clicks arrive less than 500 ms apart, then resets the timer so
    // that a third quick click starts a new pair. Example: clicks at 1000 and 1300 give a double
    // click (gap 300) and set lastClickTime to 0; a click at 1400 then measures 1400 against 0, so
    // it is only stored.
    abstract class OnDoubleClickListener implements View.OnClickListener {
        private long lastClickTime;

        @Override
        public void onClick(View view) {
            long timeCurrent = System.currentTimeMillis();
            if (timeCurrent - lastClickTime < 500) {
                onDoubleClick(view);
                lastClickTime = 0;
            } else {
                lastClickTime = timeCurrent;
            }
        }

        public abstract void onDoubleClick(View v);
    }
    static {
        NAV_BAR_TYPE = UniApi.getConfigCenter().getInt("zenvelix_h5_weex_nav_bar_config", "h5", TYPE_WHITE);
    }
    private static final int NAV_BAR_TYPE;
    // Incremented on each instance construction, so each fragment's logger tag is unique: "HTML1",
    // "HTML2" and so on.
    private static int globalLogId = 1;
    private final AppLogger logger =
            GetIt.getService(AppLogger.Builder.class).create("unicorn", "HTML" + (globalLogId++));
    // The H5Handler switch matches the literal 234, so both values must change together.
    private final int SIMPLE_ACTIVITY_FINISH = 234;
    // Runs every delayed check in this class; onDestroy removes all of its pending callbacks and
    // messages.
    private H5Handler handler = new H5Handler(this);

    // Called from onPause. After 3 s it asks the page whether its body has any content. The script
    // returns "true" or "false" as a string, and "false" closes the page through H5Handler. Any
    // queued finish message is removed first, so at most one pop results from a check.
    protected void check302EmptyBody() {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The double negation turns innerHTML into a boolean, so an empty body string
                    // yields false.
                    String cmd = "(function() { return (!!document.body.innerHTML);})()";
                    mWebview.evaluateJavascript(cmd, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (handler == null) {
                                return;
                            }
                            if (handler.hasMessages(SIMPLE_ACTIVITY_FINISH)) {
                                handler.removeMessages(SIMPLE_ACTIVITY_FINISH);
                            }
                            if ("false".equalsIgnoreCase(value)) {
                                Message message = Message.obtain();
                                message.what = SIMPLE_ACTIVITY_FINISH;
                                // dispatchMessage runs handleMessage right away on the current
                                // thread instead of queueing the message.
                                handler.dispatchMessage(message);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, 3000);
    }

    // Called from onPause. If less than 3 s have passed since the first page start, it skips.
    // Example: start at 10000 ms and pause at 11500 ms gives 1500 < 3000, so the check is skipped.
    // Otherwise, if the flag is armed, it screenshots the webview and reports the empty ratio to
    // MonitorUtils.
    protected void checkEmptyScreen() {
        if (System.currentTimeMillis() - onPageStartTime < 3000) {
            logger.debug("checkEmptyPage", "跳过白屏检测，当前页面加载时间小于3S");
            return;
        }
        if (isCheckEmptyScreen) {
            isCheckEmptyScreen = false;
            // The flag is cleared before the screenshot, so a failed screenshot is not retried on
            // the next pause.
            Bitmap bitmap = mWebview.screenshot(Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                // The screenshot is taken on the calling thread, while the pixel analysis and the
                // report run on CompletableFuture's default executor.
                CompletableFuture.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        float emptyRatio = H5Utils.getEmptyRatio(bitmap);
                        MonitorUtils.emptyScreen(logger, mWebview.getContext(), mCurrentUrl, emptyRatio);
                    }
                });
            } else {
                logger.debug("checkEmptyPage", "白屏截图失败");
            }
        }
    }

    // Counts every element in the document and arms the screenshot check when fewer than 60 exist.
    // Example: "42" arms it. A count of 60 or more leaves the flag as it was.
    private Runnable checkElementRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                String js = "(function() { return document.getElementsByTagName('*').length;})()";
                mWebview.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String count) {
                        logger.debug("checkHtmlElementCount", count);
                        if (Integer.parseInt(count) < 60) {
                            isCheckEmptyScreen = true;
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    };



    // Called from each onPageStarted. Removing the runnable before posting it again means that
    // several page starts within 3 s produce one count, taken 3 s after the last start.
    protected void checkHtmlElementCount() {
        // The config switch defaults to enabled.
        boolean enabled = H5Utils.getBoolean("check_html_element_count", true);
        if (!enabled) {
            return;
        }
        handler.removeCallbacks(checkElementRunnable);
        handler.postDelayed(checkElementRunnable, 3000);
    }

    // Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive;
    // if it was collected, the message is logged and dropped. Only what == 234 is handled, and it
    // pops the host activity through the navigator. Throwable is caught so that a failing pop does
    // not break the looper.
    private static class H5Handler extends Handler {
        private WeakReference<BaseWebviewFragment> fragmentRef;

        public H5Handler(BaseWebviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BaseWebviewFragment webviewFragment = fragmentRef.get();
            if (webviewFragment == null) {
                LogHelper.e("H5Handler", "fragment is null");
                return;
            }
            try {
                switch (msg.what) {
                    case 234:
                        UniApi.getNavigator().popToBack(webviewFragment.getActivity());
                        break;
                }
            } catch (Throwable e) {
                LogHelper.e("handleMessage", e.getMessage(), e);
            }
        }
    }

    // Does something only when the arguments carry forceFocus=true. On touch down and up it
    // requests focus for the webview from the touch.
    private void forceFocus(Bundle arguments) {

        try {
            boolean isForceInputFocus = arguments != null && arguments.getBoolean("forceFocus", false);
            if (!isForceInputFocus) {
                return;
            }
            mWebview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            v.requestFocusFromTouch();
                            break;
                    }
                    // Returning false leaves the touch event to the webview's own handling.
                    return false;
                }
            });
        } catch (Exception e) {
            logger.logError("forceFocus", e.getMessage(), e);
        }
    }

    // Builds the extra request headers for loadUrl. Referer comes from the "_pre" entry of the
    // "ut-map" argument, and only for URLs that H5Utils.isInnerUrl accepts. SSR arguments are
    // added when the URL matches the ssr_url_whitelist config. With neither, the map is empty.
    private Map<String, String> getHeader(String url) {
        Map<String, String> header = new HashMap<>();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ut-map") && H5Utils.isInnerUrl(url)) {
            Object utmapObject = bundle.get("ut-map");
            // Only a HashMap value is read; any other map type is ignored. Its values are assumed
            // to be strings.
            if (utmapObject != null && utmapObject instanceof HashMap) {
                HashMap<String, String> map = (HashMap<String, String>) utmapObject;
                String preUrl = map.get("_pre");
                if (!TextUtils.isEmpty(preUrl)) {
                    header.put("Referer", preUrl);
                }
            }
        }
        if (ConfigHelper.checkList("ssr_url_whitelist", url)) {
            DownloadManager.addSsrHeaderArgs(getActivity(), header);
        }
        return header;
    }

    // Needs mHeaderView and isNestedViewPager2, which are both set earlier in onCreateView. It
    // styles the bar, hides it when the title is off, nested or overlay, and then installs a back
    // button. leftComponent must exist before setLeftClickListener, because that method attaches
    // the listener to it.
    private void initTitleBar() {
        if (!isNestedViewPager2) {
            NavgationbarHelper.updateNavigationBarStyle(getTitleBar(), mCurrentUrl, getArguments());
        }
        if (!mIsTitleShow || isNestedViewPager2 || isOverlay) {
            mHeaderView.setVisibility(View.GONE);
        }
        leftComponent = new TitleBarLeftComponent(getContext());
        leftComponent.setBackBtn();
        mHeaderView.setLeftComponent(leftComponent);
        // The true flag makes a back tap fire WV.Back to the page instead of popping directly.
        setLeftClickListener(new BackClickListener(true));
    }

    // Runs in onCreate before any view exists, because onCreateView and initTitleBar read the
    // flags set here. Each step depends on mCurrentUrl being parsed first. An exception anywhere
    // is logged, and every flag not yet set keeps its field default.
    protected void initBaseWebViewData() {
        try {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey(PARAM_URL)) {
                mCurrentUrl = bundle.getString(PARAM_URL);
                mCurrentUrl = mCurrentUrl.trim();
                mCurrentUrl = H5Utils.fixUrl(mCurrentUrl);
                // A login URL opened while already logged in is replaced by whatever LoginHelper
                // derives from it.
                if (H5Utils.isLoginUrl(mCurrentUrl) && UniApi.getLogin().hasLogin()) {
                    mCurrentUrl = LoginHelper.getLoginReDirectParam(mCurrentUrl);
                }
            }
            logger.debug("initBaseWebViewData", "h5新的页面开始了 新传入的url：" + mCurrentUrl);
            Uri uri = Uri.parse(mCurrentUrl);
            String orientation = uri.getQueryParameter("bridge_mode");
            // Only the exact value "horizontal" gives landscape; any other value, or none, forces
            // portrait.
            if ("horizontal".equals(orientation)) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            boolean enableLoadingView = UriUtils.getBooleanQueryParameter(uri, "enableLoadingView", false);
            if (enableLoadingView) {
                H5Utils.showProgressDialog(getContext());
            }
            straightBack = bundle.getString("straightBack");
            isTransparentNavgationbar = UriUtils.getBooleanQueryParameter(uri, "_fli_navbar_transparent", false);
            isOverlay = UriUtils.getBooleanQueryParameter(uri, "_fli_overlay", false);
            // An overlay tells listeners that it opened at half screen. It passes the original
            // arguments as pageParams.
            if (isOverlay) {
                Bundle b = new Bundle();
                b.putBundle("pageParams", getArguments());
                H5OverlayContainer.sendOverlayBroadcast("h5", "overlayDidHalfScreen", b);
            }
            overlayDisableScroll = UriUtils.getBooleanQueryParameter(uri, "_fli_overlay_disable_scroll", false);
            // Tap-to-close defaults to true, unlike the other overlay flags.
            overlayTapClose = UriUtils.getBooleanQueryParameter(uri, "_fli_overlay_tap_close", true);
            String ratioStr = uri.getQueryParameter("_fli_overlay_ratio");
            if (!TextUtils.isEmpty(ratioStr)) {
                // An unparsable ratio keeps the default of 0.2.
                try {
                    overlayRatio = Float.parseFloat(ratioStr);
                } catch (Exception e) {

                }
            }
            String radiusStr = uri.getQueryParameter("_fli_overlay_radius");
            if (!TextUtils.isEmpty(radiusStr)) {
                try {
                    overlayRadius = Float.parseFloat(radiusStr);
                    // Only an upper bound is applied. Example: "80" becomes 50, while "8" stays 8;
                    // the value is converted from dp in the outline provider.
                    if (overlayRadius>50) {
                        overlayRadius = 50;
                    }
                } catch (Exception e) {

                }
            }
            isHideTitlebarSecondCloseButton = UriUtils.getBooleanQueryParameter(uri, "_fli_hide_second_close_button", false);
        } catch (Exception e) {
            logger.logError("initBaseWebViewData", e.getMessage(), e);
        }
    }

    @Override
    public boolean isImmersedTitlebar() {
        return isTransparentNavgationbar;
    }

    // The UC core is chosen only when three conditions all hold: the ucCoreSwitch debug config
    // (default true) is on, the URL does not carry raw_webview=true, and the URL is not listed in
    // useSysWebViewUrlList. Example: "...?raw_webview=true" gives the system core.
    private boolean isUseUCCore(String uriString) {
        final boolean useUCCore = H5Utils.getDebugBooleanConfig("ucCoreSwitch", true)
                && !UriUtils.getBooleanQueryParameter(Uri.parse(uriString), "raw_webview", false)
                && !H5Utils.checkBlackList("useSysWebViewUrlList", uriString);
        return useUCCore;
    }

    // True when the host is on the zenvelix_intl_whitelist config or the URL carries
    // _fli_is_intl=true. onCreateView uses it to show a top toast.
    protected boolean isShowIntlToast(Uri uri) {
        boolean showToast = ConfigHelper.checkList("zenvelix_intl_whitelist", uri.getHost())
                || uri.getBooleanQueryParameter("_fli_is_intl", false);
        logger.debug("isShowIntlToast", String.format("showToast: %b", showToast));
        return showToast;
    }

    public boolean isVideoFullscreen() {
        return mCustomView != null;
    }

    public BaseWebviewFragment() {

    }

    // Sets the URL and title visibility directly. initBaseWebViewData later replaces the URL if
    // the arguments also carry one.
    public BaseWebviewFragment(String url, boolean isShowTitleBar) {
        mCurrentUrl = url;
        mIsTitleShow = isShowTitleBar;
    }

    // Records the URL, loads it with the headers from getHeader, and can schedule two independent
    // timeouts. Both read the webview's progress when they fire, whatever page it shows at that
    // moment. Example: _fli_load_timeout=5 checks at 5000 ms and shows the network error view if
    // progress is still below 30.
    protected void loadUrl(String url) {
        mCurrentUrl = url;
        Map<String, String> header = getHeader(url);
        mWebview.loadUrl(url, header);
        // The configured degrade timeout is in seconds. Zero or less schedules nothing.
        int timeOut = ConfigHelper.getDegradeTimeout(mCurrentUrl);
        if (timeOut > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int p = mWebview.getProgress();
                    boolean isPageFinish = mWebview.isPageFinish();
                    if (p < 30 && !isPageFinish) {
                        String errorMsg = String.format("progress: %d, isPageFinish=%b", p, isPageFinish);
                        // This goes through onError, so it can open a degrade URL instead of just
                        // showing the error view.
                        onError(mCurrentUrl, "load_timeout", errorMsg);
                    }
                }
            }, timeOut * 1000);
        }

        //对域名下的某个具体页面进行超时统一处理
        try {
            int timeout;
            String timeoutStr = Uri.parse(url).getQueryParameter("_fli_load_timeout");
            // The value is assigned inside the condition. A non-numeric value throws and is logged
            // below, and only positive values schedule a check.
            if (!TextUtils.isEmpty(timeoutStr) && (timeout = Integer.parseInt(timeoutStr)) > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int progress = mWebview.getProgress();
                        if (progress < 30) {
                            showWebviewErrorView(TripErrorView.ViewType.NET_ERROR);
                        }
                    }
                }, timeout * 1000);
            }
        } catch (Exception e) {
            logger.logError("loadTimeout", e.getMessage(), e);
        }
    }


    // Public entry for loading a page. Asset URLs skip the domain whitelist. Any other URL that
    // DomainManager does not whitelist, while h5UrlAuthCheck is on, reports an alarm and shows a
    // warning dialog instead of loading. Whitelisted URLs may be rewritten before loadUrl.
    public void loadWebviewUrl(String uriString) {
        try {
            if (mWebview == null || TextUtils.isEmpty(uriString)) {
                // This toast covers both a missing webview and an empty URL.
                ToastUtils.createToast(getActivity(), "url为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (uriString.startsWith("file:///android_asset")) {
                // 支持加载 assets 本地 html
                loadUrl(uriString);
                return;
            }
            Uri uri = Uri.parse(uriString);
            DomainConfig.White white = DomainManager.getInstance().getWhite(uriString);
            if (white == null && H5Utils.getDebugBooleanConfig("h5UrlAuthCheck", true)) {
                Map<String, String> map = new HashMap<>();
                map.put("pageUrl", mCurrentUrl);
                map.put("code_flow", CodeFlowTracker.getInstance().toString());
                MonitorUtils.monitorAlarmCommitFailed(logger, "external_page_show_dialog", "-1", "", map);
                DialogInterface.OnClickListener positiveClickListener = null;
                // Both stay null unless mCurrentUrl is a risk URL, so only then does the dialog
                // get a continue action. That action loads mCurrentUrl, not uriString.
                String positiveBtnText = null;
                boolean isRiskUrl = ConfigHelper.isRiskUrl(mCurrentUrl);
                if (isRiskUrl) {
                    positiveClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadUrl(mCurrentUrl);
                        }
                    };
                    positiveBtnText = "继续打开";
                }
                UIHelper helper = new UIHelper(getActivity());
                helper.showDialog("提示", "将要打开的页面非星途控制，请注意操作安全",
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling the dialog leaves the page entirely.
                                popToBack();
                            }
                        }, positiveBtnText, positiveClickListener);

            } else {
                try {
                    if (white != null && white.https == 1 && "http".equalsIgnoreCase(uri.getScheme())) {
                        Uri.Builder b = uri.buildUpon().scheme("https");
                        uriString = b.build().toString();
                    }
                    if (H5Utils.checkBlackList("h5_online", uriString)) {
                        Uri.Builder b = Uri.parse(uriString).buildUpon().appendQueryParameter("_fli_online", "true");
                        uriString = b.toString();
                    }
                } catch (Throwable e) {
                    logger.logError("loadWebviewUrl", uriString, e);
                }
                loadUrl(uriString);

            }
        } catch (Throwable e) {
            logger.logError("loadWebviewUrl", uriString, e);
        }
    }

    // Forwards activity results to the webview, which must already exist for them to be delivered.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebview != null) {
            mWebview.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The arguments are parsed first because the tracker is built with the final mCurrentUrl. The
    // tracker must exist before onCreateView hands it to the webview.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        printLifeCycle("onCreate");
        initBaseWebViewData();
        trackAdapter = new TrackAdapterImpl(getActivity(), mCurrentUrl, getArguments(), logger);
        trackAdapter.onCreate();
        super.onCreate(savedInstanceState);

    }

    // Builds the webview, wires this fragment in as its adapters, and lays the page out from the
    // flags set in onCreate. Everything runs inside one try. On failure the error is logged and
    // the inflated view is returned partly set up.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        int layout = R.layout.fra_webview;
        mMainView = inflater.inflate(layout, parent, false);
        try {
            mVideoFullView = mMainView.findViewById(R.id.layout_fullscreen_video);
            mTripWebviewErrorView = mMainView.findViewById(R.id.trip_webview_error);
            boolean systemCore = !isUseUCCore(mCurrentUrl);
            mWebview = new TripWebview(getActivity(), getArguments(), systemCore);
            // Links the webview's log entries to this fragment's log sequence.
            mWebview.getLogger().setParentLogId(logger.getSeqId());
            mWebview.setErrorAdapter(this);
            mWebview.setTrackAdapter(trackAdapter);
            mWebview.setLoadStateAdapter(this);
            mWebview.setUIAdapter(this);
            mWebview.setCustomViewAdapter(this);
            mWebview.setProgressChangedAdapter(this);
            mWebview.setRequestIntercept(this);
            // Overlay mode clips the webview to a rounded rectangle and hides the pull container.
            // It relays drags both to the page, as a WV.Overlay.Scroll JSON event, and to
            // listeners, as a broadcast.
            if (isOverlay) {
                mWebview.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline is computed from the view's current size each time.
                        // overlayRadius is in dp and is converted to pixels here.
                        outline.setRoundRect(
                                0,
                                0,
                                view.getWidth(),
                                view.getHeight(),
                                UiUtils.dip2px(overlayRadius)
                        );
                    }
                });
                mWebview.setClipToOutline(true);
                H5OverlayContainer container = mMainView.findViewById(R.id.overlay_container);
                container.setVisibility(View.VISIBLE);
                mMainView.findViewById(R.id.pull_to_refresh_container).setVisibility(View.GONE);
                container.setContentView(mWebview, overlayDisableScroll, overlayRatio);
                container.setOverlayListener(new H5OverlayContainer.H5OverlayListener() {
                    @Override
                    public void onMove(float offsetRatio, int offsetY) {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("offsetRatio", offsetRatio);
                        jsonObject.put("offsetY", offsetY);
                        mWebview.fireEvent("WV.Overlay.Scroll", jsonObject.toJSONString());
                        Bundle b = new Bundle();
                        b.putFloat("offsetRatio", offsetRatio);
                        b.putInt("offsetY", offsetY);
                        b.putBundle("pageParams", getArguments());
                        H5OverlayContainer.sendOverlayBroadcast("h5", "overlayDidScroll", b);
                    }

                    @Override
                    public void onPop() {
                        popToBack();
                    }

                    @Override
                    public void onRecover() {
                        Bundle b = new Bundle();
                        b.putBundle("pageParams", getArguments());
                        H5OverlayContainer.sendOverlayBroadcast("h5", "overlayDidFullScreen", b);
                    }
                });
            } else {
                H5PullContainer pullContainer = mMainView.findViewById(R.id.pull_to_refresh_container);
                pullContainer.setVisibility(View.VISIBLE);
                pullContainer.setContentView(mWebview);
                pullAdapter = new H5PullAdapterImpl(mWebview, pullContainer);
                pullContainer.setPullAdapter(pullAdapter);
            }
            NavgationbarView webview_header_theme = mMainView.findViewById(R.id.webview_header_theme);
            NavgationbarView webview_header_theme_white = mMainView.findViewById(R.id.webview_header_theme_white);
            // 0 gives the ZENVELIX background without theme, 1 gives WHITE with theme, and 2 or any
            // other value gives WHITE without theme.
            if (NAV_BAR_TYPE == TYPE_ZENVELIX) {
                webview_header_theme.setBackgroundType(NavgationbarView.BackgroundType.ZENVELIX);
                webview_header_theme_white.setBackgroundType(NavgationbarView.BackgroundType.ZENVELIX);
                webview_header_theme.disableTheme();
                webview_header_theme_white.disableTheme();
            } else {
                webview_header_theme.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
                webview_header_theme_white.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
                if (NAV_BAR_TYPE == TYPE_THEME) {
                    webview_header_theme.enableTheme();
                    webview_header_theme_white.enableTheme();
                } else {
                    webview_header_theme.disableTheme();
                    webview_header_theme_white.disableTheme();
                }
            }
            // A transparent bar uses the themed header and listens to scrolling. Its height
            // becomes the fade distance used by onScrollChanged.
            if (isTransparentNavgationbar) {
                mHeaderView = webview_header_theme;
                webview_header_theme.setVisibility(View.VISIBLE);
                mMainView.findViewById(R.id.webview_header_theme_white).setVisibility(View.GONE);
                mHeaderView.setShowNavigationView();
                mHeaderView.enableTransparent(true);
                mWebview.setOnScrollChangedListener(this);
                titleBarHeight = mHeaderView.getNavationBarHeight();
            } else {
                mHeaderView = webview_header_theme_white;
            }
            // A nested fragment forwards scrolling to its parent. The TabWebviewFragment case only
            // attaches the scroll listener.
            if (getParentFragment() instanceof TopbarWebviewFragment) {
                isNestedViewPager2 = true;
                mWebview.setNestedViewPager2(true);
                mWebview.setOnScrollChangedListener(this);
            } else if (this instanceof TabWebviewFragment) {
                //旧的嵌套tab
                mWebview.setOnScrollChangedListener(this);
            }
            // This must follow the choice of mHeaderView and isNestedViewPager2 above, because
            // initTitleBar reads both.
            initTitleBar();
            // A double tap on the header sends WV.StatusBar.Click to the page.
            mHeaderView.getView().setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onDoubleClick(View v) {
                    if (mWebview != null) {
                        mWebview.fireEvent("WV.StatusBar.Click", "");
                    }
                }
            });


            mBackgroundView = mMainView.findViewById(R.id.webview_background);
            forceFocus(getArguments());
            // This mode is overwritten further down once the core type is known.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Uri uri = Uri.parse(mCurrentUrl);
            // A transparent background also hides the header, whatever the other title flags say.
            boolean backgroundTransparent = uri.getBooleanQueryParameter("_fli_background_transparent", false);
            if (backgroundTransparent) {
                mWebview.setTransparent(true);
                mMainView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                mHeaderView.setVisibility(View.GONE);
            }
            try {
                String bgColor = uri.getQueryParameter("webViewBackgroundColor");
                if (!TextUtils.isEmpty(bgColor)) {
                    // Hex values shorter than six digits are left-padded with zeros. Example:
                    // "fff" becomes "000fff", so the color is #000fff. Longer strings pass through
                    // unchanged, and anything Color.parseColor rejects is logged.
                    final int length = 6 - bgColor.length();
                    if (length > 0) {
                        int index = 0;
                        StringBuilder sb = new StringBuilder();
                        while (index < length) {
                            sb.append("0");
                            index++;
                        }
                        bgColor = sb.toString() + bgColor;
                    }
                    String color = "#" + bgColor;
                    int backgroundColor = Color.parseColor(color);
                    mWebview.setBackgroundColor(backgroundColor);
                    mMainView.setBackgroundColor(backgroundColor);
                }
            } catch (Exception e) {
                logger.error("webViewBackgroundColor", e.getMessage());
            }
            boolean showToast = isShowIntlToast(uri);
            // Shown 500 ms after view creation, near the top of the screen.
            if (showToast) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topToast = WebViewToast.makeText(getActivity(), "正前往星途国际", Toast.LENGTH_LONG);
                        topToast.setGravity(Gravity.TOP, 0, UiUtils.dip2px(5.0F));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            topToast.addCallback(new Toast.Callback() {
                                @Override
                                public void onToastHidden() {
                                    super.onToastHidden();
                                    topToast = null;
                                }
                            });
                        }
                        topToast.show();
                    }
                }, 500);

            }
            // Marks this webview as new and not pre-rendered for tracking.
            if (mWebview.getTrackAdapter() != null) {
                mWebview.getTrackAdapter().onNewWebview();
                mWebview.getTrackAdapter().setPreRender(false);
            }
            // Core type 3 pans the window for the keyboard; every other type resizes it and
            // applies AndroidBug5497Workaround.
            if (mWebview.getCurrentViewCoreType() == 3) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                AndroidBug5497Workaround.assistActivity(getActivity());
            }
            // After 400 ms the overlay background fades to black over 300 ms. Example: at the end
            // the alpha is 0.3, so argb(76, 0, 0, 0). A click on the main view outside the webview
            // closes the page when overlayTapClose is true.
            if (isOverlay) {
                mMainView.setBackgroundColor(Color.TRANSPARENT);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 0.3f);
                        animator.setDuration(300);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                //根据动画改变透明度
                                float alpha = ((float) animation.getAnimatedValue());
                                mMainView.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 0, 0));
                            }
                        });
                        animator.start();
                    }
                }, 400);
                mMainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (overlayTapClose) {
                            popToBack();
                        }
                    }
                });
            }
        } catch (Exception e) {
            logger.logError("onViewCreated", e.getMessage(), e);
        }
        return mMainView;
    }

    // Hides the keyboard attached to the webview's window. It does nothing when the fragment is
    // detached or there is no webview.
    private void closeInputMethodWindow() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || mWebview == null) {
            return;
        }
        imm.hideSoftInputFromWindow(mWebview.getWindowToken(), 0);
    }

    // Hides the keyboard, ends tracking and destroys the webview, then notifies overlay listeners.
    // When the host is ActWebviewActivity it reports RESULT_CANCELED. Removing every handler
    // callback and message stops the delayed checks from touching the destroyed webview.
    @Override
    public void onDestroy() {
        closeInputMethodWindow();
        if (mWebview != null) {
            if (mWebview.getTrackAdapter() != null) {
                mWebview.getTrackAdapter().onDestory();
            }
            mWebview.destroy();
        }
        if (isOverlay) {
            Bundle b = new Bundle();
            b.putBundle("pageParams", getArguments());
            H5OverlayContainer.sendOverlayBroadcast("h5", "overlayDismiss", b);
        }
        if (getActivity() instanceof ActWebviewActivity) {
            getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        logger.debug("onDestroy", "h5页面结束了" + mCurrentUrl);
    }

    // An "empty_page" error arms the screenshot check. Any other error for the page itself either
    // switches to a configured degrade URL or shows the network error view. Every error is
    // recorded in the debug helper and tracker, together with network speed, and link bandwidth
    // when the active network is not validated.
    @Override
    public void onError(String url, String type, String value) {
        logger.warn("onError", "type=%s, value=%s, url=%s", type, value, url);
        if ("empty_page".equals(type)) {
            isCheckEmptyScreen = true;
            if (mWebview.getTrackAdapter() != null) {
                mWebview.getTrackAdapter().setDebugInfo("empty_page", "true");
            }
        }

        if (TextUtils.equals(Uri.parse(mWebview.getUrl()).getPath(), Uri.parse(url).getPath())) {
            String degradeUrl = ConfigHelper.isDegradeUrl(mCurrentUrl);
            if (!TextUtils.isEmpty(degradeUrl)) {
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("loadUrl", mCurrentUrl);
                args.put("configUrl", degradeUrl);
                args.put("errorCode", type);
                args.put("errorMsg", value);
                UniApi.getUserTrack().trackCommitEvent("ssr_degrade", null, args);
                // A tab loads the degrade URL in place. Any other fragment opens it as a new page
                // with _fli_popBeforeOpen=true.
                if (this instanceof TabWebviewFragment) {
                    loadUrl(degradeUrl);
                } else {
                    String append = Uri.parse(degradeUrl)
                            .buildUpon()
                            .appendQueryParameter("_fli_popBeforeOpen", "true").toString();
                    UniApi.getNavigator().openPage(getActivity(), append, null, Anim.none);
                }
            } else if (!"empty_page".equals(type) && !H5Utils.checkBlackList("show_error_blacklist", url)) {
                showWebviewErrorView(TripErrorView.ViewType.NET_ERROR);
            }
        }
        if (mWebview.getDebugHelper() != null) {
            mWebview.getDebugHelper().addError(url, type, value);
        }
        if (mWebview.getTrackAdapter() != null) {
            //获取当前网速
            FNetworkSpeed networkSpeed = FNetBandWidthMonitor.getInstance().getNetworkSpeed();
            mWebview.getTrackAdapter().setDebugInfo("network_speed", networkSpeed.name());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (networkCapabilities != null) {
                    boolean validated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    if (!validated) {
                        mWebview.getTrackAdapter().setDebugInfo("LinkUpBandwidth", networkCapabilities.getLinkUpstreamBandwidthKbps()+"Kbps");
                        mWebview.getTrackAdapter().setDebugInfo("LinkDownBandwidth", networkCapabilities.getLinkDownstreamBandwidthKbps()+"Kbps");
                    }
                }
            }
        }
    }

    @Override
    public void onGotoDataReset(Bundle bundle) {
        mWebview.onGotoDataReset(bundle);

    }

    // On the UC core the callback is notified and the stored view is dropped. Otherwise the view
    // is detached from mVideoFullView and the container hidden before the callback is told. The
    // system path returns early when nothing is shown.
    @Override
    public void onHideCustomView() {
        if (mWebview.isSupportUC()) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomView = null;
        } else {
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mVideoFullView.removeView(mCustomView);
            mCustomView = null;
            mVideoFullView.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
        }
    }

    // Handles the back key in this order. An open fullscreen video is closed. Otherwise the
    // left-click listener runs, and it normally exists once initTitleBar has run. Without that
    // listener, the key is consumed when straightBack is "YES" or the webview has history. In
    // every other case it returns false, so the host handles the key.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isVideoFullscreen()) {
                onHideCustomView();
                return true;
            } else if (mLeftClickListener != null) {
                mLeftClickListener.onClick(null);
                return true;
            } else if (mWebview != null) {
                if ("YES".equals(straightBack)) {
                    return true;
                }
                if (mWebview.canGoBack()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Once the webview has history, a close button appears next to back. This is skipped when
    // either the argument flag or the finished URL's own _fli_hide_second_close_button flag asks
    // to hide it.
    @Override
    public void onPageFinished(WebView view, String url) {
        H5Utils.dismissProgressDialog(getActivity());

        if (mWebview.canGoBack()) {
            boolean hideCloseButton = isHideTitlebarSecondCloseButton ||
                    UriUtils.getBooleanQueryParameter(Uri.parse(url), "_fli_hide_second_close_button", false);
            if (!hideCloseButton) {
                showTitleBarCloseBtn();
            }
        }
    }

    // Only the first start is timed. Every start, including redirects and later navigations,
    // schedules a fresh element count.
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (onPageStartTime < 0) {
            onPageStartTime = System.currentTimeMillis();
        }
        checkHtmlElementCount();
    }

    // Does its work only after the webview has loaded a URL. The screenshot check runs before the
    // webview is paused. A 3-second empty-body check is then scheduled, and an overlay that is not
    // finishing tells listeners whether it was full or half screen.
    @Override
    public void onPause() {
        super.onPause();
        printLifeCycle("onPause");
        try {
            if (mWebview != null && mWebview.isloadUrl()) {
                checkEmptyScreen();
                mWebview.onPause();
                trackPageLeave();
                check302EmptyBody();
                if (topToast != null) {
                    topToast.cancel();
                }
                if (isOverlay && !getActivity().isFinishing()) {
                    // The webview counts as full screen when its top edge is at 0 inside its
                    // container.
                    boolean isFullScreen = mWebview.getTop() == 0;
                    Bundle b = new Bundle();
                    String style;
                    if (isFullScreen) {
                        style = "full";
                    } else {
                        style = "half";
                    }
                    b.putString("style", style);
                    b.putBundle("pageParams", getArguments());
                    H5OverlayContainer.sendOverlayBroadcast("h5", "overlayDisappear", b);
                }
            }
        } catch (Exception e) {
            logger.logError("onPause", e.getMessage(), e);
        }


    }

    @Override
    public void onProgressChanged(WebView view, int newprogress) {
        logger.debug("onProgressChanged", "progress:" + newprogress);
        // The loading dialog is dismissed at 99 rather than waiting for 100.
        if (newprogress >= 99) {
            H5Utils.dismissProgressDialog(getActivity());
        }
    }

    // Hides the keyboard and resumes a loaded webview. An overlay then posts an overlayAppear
    // broadcast. isBack is true only when the track context's "ut-map" holds isbk equal to "1".
    @Override
    public void onResume() {
        super.onResume();
        printLifeCycle("onResume");
        try {
            closeInputMethodWindow();
            if (mWebview != null && mWebview.isloadUrl()) {
                mWebview.onResume();
            }
            if (isOverlay) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle intentBundle = UniApi.getUserTrack().getTrackContext().getPageBundle();
                        boolean isBack = false;
                        if (intentBundle != null && intentBundle.containsKey("ut-map")) {
                            Object utMapObject = intentBundle.get("ut-map");
                            if (utMapObject instanceof Map) {
                                Map<String, String> data = (Map<String, String>) utMapObject;
                                if (data != null && data.containsKey("isbk")) {
                                    String isbk = data.get("isbk");
                                    isBack = "1".equals(isbk);
                                }
                            }
                        }
                        Bundle b = new Bundle();
                        b.putBoolean("isBack", isBack);
                        b.putBundle("pageParams", getArguments());
                        H5OverlayContainer.sendOverlayBroadcast("h5", "overlayAppear", b);
                    }
                });
            }

        } catch (Exception e) {
            logger.logError("onPageResume", e.getMessage(), e);
        }


    }

    // Set only when the navigation bar is transparent. It is the fade distance in onScrollChanged.
    private int titleBarHeight;
    protected boolean isTransparentNavgationbar = false;

    // Overlay settings. Their defaults apply unless initBaseWebViewData parses the matching
    // _fli_overlay query flags.
    protected boolean isOverlay = false;
    protected boolean overlayDisableScroll = false;
    protected float overlayRatio = 0.2f;
    protected boolean overlayTapClose = true;
    protected float overlayRadius = 12F;
    // Stays null in overlay mode.
    private H5PullAdapterImpl pullAdapter;

    // With a transparent bar, the offset is clamped to [0, 2 * titleBarHeight] and turned into a
    // fade ratio. Example: a height of 100 and t = 50 give 0.25; t = 300 is clamped to 200, giving
    // 1.0. A nested fragment forwards the scroll to its parent. The host activity gets every
    // scroll if it is a listener.
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (isTransparentNavgationbar) {
            if (t < 0) {
                t = 0;
            } else if (t >= titleBarHeight * 2) {
                t = titleBarHeight * 2;
            }
            float ranging = (float) t / (titleBarHeight * 2);
            mHeaderView.setTitleBarRangeOffset(ranging);
        } else if (this.isNestedViewPager2) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof TopbarWebviewFragment) {
                ((TopbarWebviewFragment) parentFragment).onScrollChanged(l, t, oldl, oldt);
            }
        }
        if (getActivity() instanceof OnScrollChangedListener) {
            ((OnScrollChangedListener) getActivity()).onScrollChanged(l, t, oldl, oldt);
        }
    }

    // Never intercepts, so every request goes through normally.
    @Override
    public boolean shouldInterceptRequest(String url) {
        return false;
    }

    // On the UC core the view and callback are only stored. Otherwise the view is added to
    // mVideoFullView. A second view arriving while one is shown is refused at once through its own
    // callback.
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mWebview.isSupportUC()) {
            mCustomView = view;
            mCustomViewCallback = callback;
        } else {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            try {
                if (view.getParent() != null) {
                    mVideoFullView.removeView(view);
                }
                mVideoFullView.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mVideoFullView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                logger.logError("onShowCustomView", e.getMessage(), e);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // An overlay clears its dim background before leaving; any other page hides the keyboard
    // first.
    public void popToBack() {
        if (isOverlay) {
            mMainView.setBackgroundColor(Color.TRANSPARENT);
            UniApi.getNavigator().popToBack(getActivity());
        } else {
            closeInputMethodWindow();
            UniApi.getNavigator().popToBack(getActivity());
        }
    }

    // Returns a new wrapper on each call, around whichever header onCreateView chose.
    @Override
    public ITitleBar getTitleBar() {
        return new TitleBarImpl(mHeaderView);
    }

    @Override
    public ViewGroup getBackgroundView() {
        return mBackgroundView;
    }

    @Override
    public void setEnablePullRefresh(boolean enablePullRefresh) {
        if (pullAdapter != null) {
            pullAdapter.setEnablePullRefresh(enablePullRefresh);
        }
    }

    // Must be called after initTitleBar has created leftComponent. The listener also becomes the
    // target of the hardware back key through onKeyDown.
    @Override
    public final void setLeftClickListener(final View.OnClickListener onClickListener) {
        mLeftClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onClickListener.onClick(v);
            }
        };
        leftComponent.setBackComponentClickListener(mLeftClickListener);

    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        if (mWebview != null) {
            mWebview.setOnScrollChangedListener(listener);
        }
    }

    @Override
    public void setPullTextColor(int pullTextColor) {
        if (pullAdapter != null) {
            pullAdapter.setPullTextColor(pullTextColor);
        }
    }

    // In the first mode it fires WV.Back and lets the page answer. A reply of "true" means the
    // page handled it, so nothing else happens. Any other reply goes back in history if there is
    // any, or leaves the page when the webview is destroyed or has no history. In the second mode
    // it reports the page load time as a webViewStartTime event, then leaves.
    class BackClickListener implements View.OnClickListener {
        final boolean isBack;

        BackClickListener(boolean isHardware) {
            this.isBack = isHardware;
        }

        @Override
        public void onClick(View backComponent) {

            if (isBack) {
                mWebview.fireEvent("WV.Back", "''", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            logger.debug("onBackClickListener", value);
                            if (!value.equals("true")) {
                                if (mWebview.isDestroied() || !mWebview.canGoBack()) {
                                    popToBack();
                                } else {
                                    mWebview.goBack();
                                }
                            }

                        } catch (Exception e) {
                            logger.logError("JS_EVENT_BACK", e.getMessage(), e);
                        }
                    }
                });
            } else {
                long loadingTime = mWebview.getPageloadTime();
                String curUrl = mCurrentUrl;
                HashMap<String, String> args = new HashMap<String, String>();
                args.put("requestUrl", curUrl);
                args.put("timeGap", "" + loadingTime);
                UniApi.getUserTrack().trackCommitEvent("webViewStartTime", null, args);
                popToBack();
            }
        }
    }

    // Created in onCreate and handed to the webview in onCreateView. Later code reads it back
    // through mWebview.
    private ITrackAdapter trackAdapter;

    // The hex hash code tells apart log lines from different fragment instances.
    private void printLifeCycle(String action) {
        logger.debug("printLifeCycle", "%s: %x", action, hashCode());
    }

    // Returns the current URL without its query. It falls back to the argument URL while
    // mCurrentUrl is empty.
    @Override
    public String getPageName() {
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            return H5Utils.getUrlWithoutQuery(mCurrentUrl);
        }
        return H5Utils.getUrlWithoutQuery(getArguments().getString(PARAM_URL));
    }

    @Override
    public String getPageSpmCnt() {
        if (mWebview != null && mWebview.getTrackAdapter() != null) {
            return mWebview.getTrackAdapter().getWebHostContent("spm-cnt");
        } else {
            return null;
        }
    }

    @Override
    public String getPageUrl() {
        return mCurrentUrl;
    }

    // Records the UC core version, or "-1" on the system core, before the tracker reports the page
    // leave.
    protected void trackPageLeave() {
        if (mWebview == null || mWebview.getTrackAdapter() == null) {
            return;
        }
        String coreVersion = mWebview.isSupportUC() ? com.uc.webview.export.Build.CORE_VERSION : "-1";
        mWebview.getTrackAdapter().setDebugInfo("uc_core_version", coreVersion);
        mWebview.getTrackAdapter().trackPageLeave();
    }

    public TripWebview getWebView() {
        return mWebview;
    }

    // Widens the left area to 80 dp to fit the extra button. The close button leaves the activity
    // directly, without asking the page through WV.Back.
    private void showTitleBarCloseBtn() {
        leftComponent.showCloseBtn();
        mHeaderView.setLeftComponentWidth(UiUtils.dip2px(80.0F));
        leftComponent.setCloseBtnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UniApi.getNavigator().popToBack(getActivity());
            }
        });
    }

    // Replaces any existing error child with a new TripErrorView and cancels a pending hide. It
    // then shows the holder, dismisses the loading dialog, and sets the default error title when
    // the page has not set a title.
    protected void showWebviewErrorView(TripErrorView.ViewType viewType) {
        if (mTripWebviewErrorView == null || !(mTripWebviewErrorView instanceof ViewGroup)) {
            return;
        }
        if (mTripWebviewErrorView.getChildCount() > 0) {
            mTripWebviewErrorView.removeAllViews();
        }
        if (hideErrorViewCallback != null) {
            handler.removeCallbacks(hideErrorViewCallback);
            hideErrorViewCallback = null;
        }
        TripErrorView mTripErrorView = new TripErrorView(getContext(), mWebview, viewType);
        mTripWebviewErrorView.addView(mTripErrorView);
        mTripWebviewErrorView.setVisibility(View.VISIBLE);
        H5Utils.dismissProgressDialog(getActivity());
        ITitleBar titleBar = mWebview.getUIAdapter().getTitleBar();
        if (titleBar != null && TextUtils.isEmpty(titleBar.getTitleText())) {
            titleBar.setTitle(getString(R.string.wv_error_title));
        }
    }
}
