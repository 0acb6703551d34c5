package com.taobao.trip.common.util.session.cookie;

import android.text.TextUtils;

/**
 * Reads Set-Cookie headers and prepares cookies for the web view's cookie store.
 */
public class CookieUtils {

    private CookieUtils() {
    }

    /**
     * Parses "name=value; Domain=...; Path=...; Expires=...; Secure; HttpOnly"; unknown
     * attributes are ignored.
     */
    public static Cookie parseCookie(String header) {
        Cookie cookie = new Cookie();
        String[] parts = header.split(";");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq).trim();
            String value = eq < 0 ? null : part.substring(eq + 1).trim();
            if (i == 0) {
                cookie.name = key;
                cookie.value = value;
            } else if ("domain".equalsIgnoreCase(key)) {
                cookie.domain = value;
            } else if ("path".equalsIgnoreCase(key)) {
                cookie.path = value;
            } else if ("expires".equalsIgnoreCase(key)) {
                cookie.expires = value;
            } else if ("secure".equalsIgnoreCase(key)) {
                cookie.secure = true;
            } else if ("httponly".equalsIgnoreCase(key)) {
                cookie.httpOnly = true;
            }
        }
        return cookie;
    }

    /**
     * The url the cookie is set for: "http://" and its domain without a leading dot.
     */
    public static String getHttpDomin(Cookie cookie) {
        String domain = cookie.domain;
        if (TextUtils.isEmpty(domain)) {
            return domain;
        }
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return "http://" + domain;
    }

    /**
     * Makes the cookie already expired, so setting it removes it from the store.
     */
    public static void expiresCookies(Cookie cookie) {
        cookie.expires = "Thu, 01 Jan 1970 00:00:00 GMT";
    }
}
