// Stand-in for the account SDK's cookie helpers: expiring a cookie dates it at the epoch.
package com.taobao.login4android.session.cookies;

public class LoginCookieUtils {

    public static void expiresCookies(LoginCookie cookie) {
        cookie.expires = 0;
    }
}
