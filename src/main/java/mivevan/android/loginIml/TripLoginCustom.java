/*
 * Pushes the login session's cookies into the Android WebView cookie store after a login, and
 * announces login, failure, cancel and logout events to receivers in the same process through
 * LocalBroadcastManager. syncLoginState runs four steps in order: broadcast the nick and token,
 * copy session cookies to the site's web domains, save the session cookies as strings in
 * Preferences, then reset the stored retry count. Which domains receive cookies depends on the
 * site reported by LoginHandler's data provider. expireSiteCookies removes cookies by overwriting
 * each stored name with an expired blank value. Each cookie write pass ends with a flush, or a
 * CookieSyncManager sync below Lollipop.
 */
package mivevan.android.loginIml;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.login4android.Login;
import com.taobao.login4android.log.LoginTLogAdapter;
import com.taobao.login4android.session.SessionManager;
import com.taobao.login4android.session.cookies.LoginCookie;
import com.taobao.login4android.session.cookies.LoginCookieUtils;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.loginIml.site.AccountSite;

import java.util.ArrayList;
import java.util.List;

public class TripLoginCustom {
    private static final String TAG = TripLoginCustom.class.getSimpleName();

    /**
     * The two cookie steps catch and log their own errors, so a cookie failure cannot stop the
     * retry count from being reset. The broadcast and the retry reset have no such guard, so an
     * exception in either reaches the caller and skips every step after it.
     */
    public static void syncLoginState() {
        sendLoginBroadcast();
        syncCookiesForSite();
        saveCookiesToPreferences();
        clearRetryCount();
    }

    public static void notifyLoginFailed() {
        sendLocalBroadcast("com.taobao.trip.commbiz.loginfailed");
    }

    public static void notifyLoginCanceled() {
        sendLocalBroadcast("com.taobao.trip.commbiz.logincanceled");
    }

    /**
     * Shared by the failure and cancel notices; the intent carries only the action and no extras,
     * unlike the login broadcast.
     */
    private static void sendLocalBroadcast(String action){
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(StaticContext.getApplication()).sendBroadcast(intent);
    }


    /**
     * 根据site配置同步cookie
     */
    private static void syncCookiesForSite() {
        // Chooses between copying cookies to every entry of AccountSite.siteDomains and copying
        // only .taobao.com cookies to .alitrip.com.
        if (LoginHandler.getInstance().getDataProvider().getSite() == AccountSite.taobaoSite) {
            setCookiesForSiteDomains();
        } else {
            setAlitripCookies();
        }
    }

    /**
     * 将会话cookie同步到siteDomains中尚无cookie的域名
     */
    private static void setCookiesForSiteDomains() {
        boolean needToSetCookies = true;
        try {
            Application app = StaticContext.getApplication();
            // cookies of the current login session
            List<LoginCookie> cookieList = SessionManager.getInstance(app).getCookies();
            // Does nothing unless both the session cookie list and siteDomains are non-null and
            // non-empty.
            if (cookieList != null && !cookieList.isEmpty() && AccountSite.siteDomains != null && !AccountSite.siteDomains.isEmpty()) {

                for (String siteDomain : AccountSite.siteDomains) {
                    // Reset for each domain so one domain's result does not carry into the next.
                    needToSetCookies = true;
                    // For example, with siteDomains [".a.com", ".b.com"] and a session cookie
                    // whose domain is "x.a.com", ".a.com" is skipped and only ".b.com" gets
                    // cookies.
                    for (LoginCookie cookie : cookieList) {
                        if (TextUtils.isEmpty(cookie.domain)) {
                            continue;
                        }
                        if (cookie.domain.contains(siteDomain)) {
                            needToSetCookies = false;
                            break;
                        }
                    }
                    if (!needToSetCookies) {
                        continue;
                    }
                    for (LoginCookie cookie : cookieList) {
                        String oldDomain = cookie.domain;
                        if (TextUtils.isEmpty(oldDomain)) {
                            continue;
                        }
                        // Only cookies whose domain contains "alibaba" are copied. The domain is
                        // swapped so toString renders the cookie for siteDomain, then restored so
                        // the list entry keeps its original domain.
                        if (oldDomain.contains("alibaba")) {
                            cookie.domain = siteDomain;
                            String method = cookie.toString();
                            CookieManager.getInstance().setCookie(siteDomain, method);
                            LoginTLogAdapter.d("loginsdk.LoginSessionManager", "add cookies to domain:" + siteDomain + ", cookie = " + cookie.name);
                            cookie.domain = oldDomain;
                        }
                    }
                    // Flushes after each domain rather than once after the loop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.createInstance(app).sync();
                    }
                }
            }
        } catch (Throwable e) {
            // Logs the error and returns, so domains after the failing one are left without
            // cookies.
            GetIt.get(Logger.class).e(TAG, e.toString());
        }
    }

    /**
     * 将.taobao.com的cookie同步到.alitrip.com
     */
    private static void setAlitripCookies() {
        try {
            boolean needToSetCookies = true;
            Application app = StaticContext.getApplication();
            List<LoginCookie> cookies = SessionManager.getInstance(app).getCookies();
            if (cookies == null || cookies.isEmpty()) {
                return;
            }
            for (LoginCookie cookie : cookies) {
                if (TextUtils.isEmpty(cookie.domain)) {
                    continue;
                }
                // If any session cookie already has an alitrip domain, the whole copy is skipped.
                if (cookie.domain.contains("alitrip")) {
                    needToSetCookies = false;
                    break;
                }
            }
            if (!needToSetCookies) {
                return;
            }
            for (LoginCookie cookie : cookies) {
                String oldDomain = cookie.domain;
                if (TextUtils.isEmpty(oldDomain)) {
                    continue;
                }
                // A cookie for ".taobao.com" or "login.taobao.com" matches and is written under
                // ".alitrip.com", while a bare "taobao.com" domain does not match.
                if (oldDomain.contains(".taobao.com")) {
                    cookie.domain = ".alitrip.com";
                    String method = cookie.toString();
                    CookieManager.getInstance().setCookie(".alitrip.com", method);
                    LoginTLogAdapter.d("loginsdk.LoginSessionManager", "add cookies to domain:.alitrip.com, cookie = " + cookie.name);
                    cookie.domain = oldDomain;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.createInstance(app).sync();
            }
        } catch (Throwable e) {
            GetIt.get(Logger.class).e(TAG, e.toString());
        }
    }

    /**
     * site 89: 过期siteDomains中的cookie
     * <p>
     * 其他site: 过期.alitrip.com的cookie
     */
    public static void expireSiteCookies() {
        // For site 89 every entry of siteDomains is expired; any other site expires only
        // ".alitrip.com".
        if (LoginHandler.getInstance().getDataProvider().getSite() == 89) {
            for (String siteDomain : AccountSite.siteDomains) {
                expireDomainCookies(siteDomain);
            }
        } else {
            expireDomainCookies(".alitrip.com");
        }
    }

    /**
     * Reads the WebView's current cookie header for the domain, such as "a=1; b=2", and rewrites
     * each listed name as an expired cookie with an empty value and path "/".
     */
    private static void expireDomainCookies(String domain) {
        if (domain == null || domain.isEmpty()) {
            return;
        }
        String cookieString = CookieManager.getInstance().getCookie(domain);
        if (cookieString == null || cookieString.isEmpty()) {
            return;
        }
        Application app = StaticContext.getApplication();
        try {
            String[] cookieArray = cookieString.split(";");
            for (String cookie : cookieArray) {
                // The name is the text before the first "="; values are ignored.
                String[] kv = cookie.split("=");
                if (kv == null || kv.length == 0) {
                    continue;
                }

                // A fresh cookie is built, not parsed, so only name, domain, path and value are
                // set before LoginCookieUtils.expiresCookies sets its expiry.
                LoginCookie authC = new LoginCookie();
                authC.name = kv[0];
                authC.domain = domain;
                authC.path = "/";
                authC.value = "";

                LoginCookieUtils.expiresCookies(authC);
                // Caught per cookie so one failed write does not stop the remaining names from
                // being expired.
                try {
                    CookieManager.getInstance().setCookie(domain, authC.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sync or flush runs once after all names are written.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(app).sync();
            } else {
                CookieManager.getInstance().flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each session cookie's toString form, in list order, under the key "COOKIES". A null
     * list leaves any earlier saved array in place; an empty list saves an empty array.
     */
    private static void saveCookiesToPreferences() {
        try {
            Application app = StaticContext.getApplication();
            List<LoginCookie> cookies = SessionManager.getInstance(app).getCookies();
            if (cookies == null) {
                return;
            }
            List<String> cookieList = new ArrayList<String>();
            for (int i = 0; i < cookies.size(); i++) {
                cookieList.add(cookies.get(i).toString());
            }

            String[] saveCookies = cookieList.toArray(new String[cookieList.size()]);
            Preferences.getInstance(app).putStringArray("COOKIES", saveCookies);
        } catch (Throwable e) {
            GetIt.get(Logger.class).e(TAG, e.toString());
        }
    }

    /**
     * 清除重试次数
     */
    private static void clearRetryCount() {
        // commit writes synchronously, so the reset count is on disk before the log line and
        // before syncLoginState returns.
        StaticContext.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putInt("retry_count", 0).commit();
        GetIt.get(Logger.class).info(TAG, "clear retry count");
    }

    private static void sendLoginBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.taobao.trip.commbiz.login");
        // Nick and token are read from Login when the broadcast is sent, so they reflect the
        // session current at that moment.
        intent.putExtra("userNick", Login.getNick());
        intent.putExtra("token", Login.getLoginToken());
        LocalBroadcastManager.getInstance(StaticContext.getApplication()).sendBroadcast(intent);
    }

    /**
     * Carries no extras and is not part of syncLoginState, so callers must send it themselves on
     * logout.
     */
    public static void sendLogoutBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.taobao.trip.commbiz.logout");
        LocalBroadcastManager.getInstance(StaticContext.getApplication()).sendBroadcast(intent);
    }
}
