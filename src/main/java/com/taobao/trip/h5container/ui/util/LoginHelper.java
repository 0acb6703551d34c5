package com.taobao.trip.h5container.ui.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.taobao.trip.h5container.ui.records.TripWebview;

import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

/**
 * Runs the native login for one webview when a page asks for the login page, and restores the
 * page once the login finishes or is cancelled: on success the page's redirect url is loaded (or
 * the webview goes back), on cancel a login page is left.
 */
public class LoginHelper {

    private boolean loginPending = false;

    private volatile String redirectUrl;

    private final Login login;

    private final TripWebview webview;

    private final LoginListener loginListener = new LoginListener() {

        @Override
        public void onLogin() {
            doLoginCallback(Activity.RESULT_OK);
        }

        @Override
        public void onError(String reason) {
            doLoginCallback(Activity.RESULT_CANCELED);
        }

        @Override
        public void onLogout() {
        }
    };

    public LoginHelper(TripWebview webview) {
        this.webview = webview;
        this.login = UniApi.getLogin();
    }

    /**
     * The first non-empty one of redirect_url, tpl_redirect_url and redirectURL; null when there
     * is none.
     */
    private static String getLoginReDirectParam(String requestUrl) {
        try {
            Uri uri = Uri.parse(requestUrl);
            String redirect = uri.getQueryParameter("redirect_url");
            if (TextUtils.isEmpty(redirect)) {
                redirect = uri.getQueryParameter("tpl_redirect_url");
            }
            if (TextUtils.isEmpty(redirect)) {
                redirect = uri.getQueryParameter("redirectURL");
            }
            return redirect;
        } catch (Throwable e) {
            LogHelper.e("getLoginReDirectParam", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Only session cookies are dropped, so a new session's cookies are not mixed with stale ones.
     */
    private void cleanCookies() {
        try {
            CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    LogHelper.d("removeSessionCookies", String.valueOf(value));
                }
            });
            CookieManager.getInstance().flush();
        } catch (Throwable e) {
            LogHelper.e("cleanCookies", e.getMessage(), e);
        }
    }

    /**
     * Acts only on a login this helper started.
     */
    private void doLoginCallback(int resultCode) {
        if (!loginPending) {
            return;
        }
        loginPending = false;
        if (resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(redirectUrl)) {
                webview.loadUrl(redirectUrl);
                redirectUrl = null;
            } else if (webview.canGoBack()) {
                webview.goBack();
            }
        } else {
            redirectUrl = null;
            if (login != null && login.isLoginUrl(webview.getUrl()) && webview.canGoBack()) {
                webview.goBack();
            }
        }
    }

    public void logout() {
        if (login != null) {
            login.logout();
        }
        cleanCookies();
        webview.clearCache(true);
        webview.clearFormData();
        webview.reload();
    }

    /**
     * Opens the native login in place of the login page the webview was about to load; repeated
     * calls while a login is under way open nothing more. Always reports the url as handled.
     */
    public boolean OpenLoginByIntercept(String url) {
        if (!loginPending) {
            loginPending = true;
            redirectUrl = getLoginReDirectParam(url);
            openLoginFragment();
        }
        return true;
    }

    public void openLoginFragment() {
        cleanCookies();
        if (login != null) {
            login.login(true);
        }
    }

    public void registerLoginReceiver() {
        if (login != null) {
            login.addLoginListener(loginListener);
        }
    }

    public void unregisterLoginReceiver() {
        if (login != null) {
            login.removeLoginListener(loginListener);
        }
    }

    public void destory() {
        unregisterLoginReceiver();
    }
}
