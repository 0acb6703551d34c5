/*
 * Ties one TripWebview to the login component. When a login URL is intercepted,
 * openLoginByIntercept records the redirect target and opens login once. The listener, active
 * after registerLoginReceiver, reports the outcome to doLoginFragmentCallback, which loads the
 * redirect or navigates back. Session cookies are cleared before each login when config allows.
 * The static checkCookie compares the WebView's cookie2 with a copy saved in preferences and
 * clears and resyncs cookies when they differ.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.appcompat.utils.ToastUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.List;
import java.util.Map;

public class LoginHelper {

    private Context context;

    /**
     * True from opening the login page until its result arrives. It stops repeated intercepts from
     * opening login twice and makes login events that arrive outside a pending login have no
     * effect.
     */
    private boolean loginPending = false;

    /**
     * Target taken from the intercepted login URL; cleared after it is loaded or when login is
     * cancelled.
     */
    private volatile String redirectUrl;

    /**
     * Errors count as a cancelled login; logout events are ignored.
     */
    private LoginListener loginListener = new LoginListener() {

        @Override
        public void onError(String errorMsg) {
            doLoginFragmentCallback(Activity.RESULT_CANCELED);
        }

        @Override
        public void onLogin() {
            doLoginFragmentCallback(Activity.RESULT_OK);
        }

        @Override
        public void onLogout() {

        }
    };

    private Login login;

    private TripWebview webview;

    public LoginHelper(TripWebview webview) {
        this.webview = webview;
        context = this.webview.getContext();
        login = UniApi.getLogin();
    }

    /**
     * Scans the saved "COOKIES" list, where each entry is a "name=value; attr=..." string. An
     * entry qualifies when it has a domain attribute that is a suffix of the fixed host, such as a
     * leading-dot parent domain of it. The first field is then split at the first "=", and the
     * value is returned if the name matches. Returns null for an empty name, a missing list or no
     * match.
     */
    private static String findSavedCookie(String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Preferences preferences = Preferences
                .getInstance(StaticContext.getContext());
        List<String> cookies = preferences.getStringList("COOKIES");
        if (cookies != null) {
            for (String cookie : cookies) {
                if (TextUtils.isEmpty(cookie)) {
                    continue;
                }
                String fields[] = cookie.split(";");
                for (int i = 0; fields != null && i < fields.length; i++) {
                    String pair[] = fields[i].trim().split("=");
                    if (pair != null && pair.length > 1
                            && "domain".equalsIgnoreCase(pair[0])
                            && "market.m.shop.example".endsWith(pair[1])) {
                        String kv[] = fields[0].split("=", 2);
                        if (TextUtils.equals(kv[0], name)) {
                            return kv[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    public static void checkCookie() {
        try {
            // Checked only while logged in. The WebView's cookie2 for the fixed host is compared
            // with the saved one, and nothing happens if either is empty.
            if (UniApi.getLogin().hasLogin()) {
                String[] cookie = H5Utils.getCookie(StaticContext.getContext(),
                        "https://market.m.shop.example/");
                Map map = H5Utils.getCookieMap(cookie);
                if (null == map) {
                    return;
                }
                String cookie2 = (String) map.get("cookie2");
                if (!TextUtils.isEmpty(cookie2)) {
                    String original2 = findSavedCookie("cookie2");

                    if (!TextUtils.isEmpty(original2)
                            && !TextUtils.equals(cookie2, original2)) {
                        // Syncing runs in the callback, after removal has completed, so the
                        // removal does not undo the sync.
                        CookieManager.getInstance().removeAllCookies(
                                new ValueCallback<Boolean>() {

                                    @Override
                                    public void onReceiveValue(Boolean value) {
                                        LogHelper.d("removeAllCookies",
                                                value.toString());
                                        H5Utils.syncCookies(StaticContext.getContext());
                                    }
                                });
                    }

                }
            }
        } catch (Throwable e) {
            LogHelper.e("checkCookie", e.getMessage(), e);
        }

    }

    public static String getLoginReDirectParam(String requestUrl) {
        try {
            Uri uri = Uri.parse(requestUrl);
            String redirectUrl = uri.getQueryParameter("redirect_url");
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = uri.getQueryParameter("tpl_redirect_url");
            }
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = uri.getQueryParameter("redirectURL");
            }
            return redirectUrl;
        } catch (Throwable e) {
            LogHelper.e("getLoginReDirectParam", e.getMessage(), e);
        }
        return null;
    }

    public void cleanCookies() {
        try {
            // Config "login_clean_cookies" defaults to true. Only session cookies are removed, and
            // flush persists the change.
            if (!H5Utils.getBoolean("login_clean_cookies", true))
                return;
            CookieManager.getInstance().removeSessionCookies(
                    new ValueCallback<Boolean>() {

                        @Override
                        public void onReceiveValue(Boolean value) {
                            webview.getLogger().d("removeSessionCookies", value.toString());
                        }

                    });
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            webview.getLogger().logError("cleanCookies", e.getMessage(), e);
        }
    }

    /**
     * Clearing loginPending first lets the next intercept start a new login. On success the saved
     * redirect is loaded and then cleared; without a redirect the WebView goes back. On cancel it
     * goes back only if the current page is a login page.
     */
    protected void doLoginFragmentCallback(int resultCode) {
        if (!this.loginPending)
            return;
        this.loginPending = false;
        if (resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(this.redirectUrl)) {
                webview.getLogger().d("doLoginFragmentCallback",
                        "doLoginFragmentCallback loadUrl:" + webview.getUrl());
                String data = CookieManager.getInstance().getCookie(this.redirectUrl);
                webview.getLogger().d("doLoginFragmentCallback", "Cookie: " + data);
                this.webview.loadUrl(this.redirectUrl);
                this.redirectUrl = null;
            } else if (this.webview.canGoBack()) {

                this.webview.goBack();
            }

        } else {
            this.redirectUrl = null;
            webview.getLogger().d("doLoginFragmentCallback", "CANCEL LOGIN");
            if (H5Utils.isLoginUrl(this.webview.getUrl())) {
                if (this.webview.canGoBack()) {

                    this.webview.goBack();
                }
            }
        }
    }

    public boolean hasLogin() {
        return this.login.hasLogin();
    }

    public void logout() {
        if (login != null) {
            login.logout();
        }
        cleanCookies();
        // clearCache(true) also removes disk cache files before the page is reloaded.
        this.webview.clearCache(true);
        this.webview.clearFormData();
        this.webview.reload();
    }

    /**
     * Always returns true, so callers treat the URL as handled. While a login is pending, later
     * intercepts only log the cookie and do not overwrite the redirect.
     */
    public boolean openLoginByIntercept(String url) {
        if (!this.loginPending) {
            this.loginPending = true;
            this.redirectUrl = LoginHelper.getLoginReDirectParam(url);
            openLoginFragment();
        }
        String cookie = CookieManager.getInstance().getCookie(url);
        webview.getLogger().d("OpenLoginByIntercept", "Cookie: " + cookie);

        return true;
    }

    public void openLoginFragment() {
        cleanCookies();
        if (login != null) {
            login.openLogin(true);
        } else {
            ToastUtils.createToast(context, "登录组件为空", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Must be called for login results to reach doLoginFragmentCallback. Pair it with
     * unregisterLoginReceiver, since the listener refers to this helper and its WebView.
     */
    public void registerLoginReceiver() {
        try {
            if (login != null) {
                login.addLoginListener(loginListener);
            }
        } catch (Exception e) {
            webview.getLogger().logError("registerLoginReceiver", e.getMessage(), e);
        }
    }

    public void unregisterLoginReceiver() {
        try {
            if (login != null) {
                login.removeLoginListener(loginListener);
            }
        } catch (Exception e) {
            webview.getLogger().logError("unregisterLoginReceiver", e.getMessage(), e);
        }
    }

    public void destory() {
    }
}
