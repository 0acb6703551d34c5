// Replacement for the network layer's cookie store: shares cookies with android.webkit.CookieManager once set up.
package anetwork.channel.cookie;

import android.content.Context;

public class CookieManager {
    private static volatile boolean setup = false;

    public static void setup(Context context) {
        setup = true;
    }

    public static String getCookie(String url) {
        if (!setup || url == null) {
            return null;
        }
        try {
            return android.webkit.CookieManager.getInstance().getCookie(url);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void setCookie(String url, String value) {
        if (!setup || url == null || value == null) {
            return;
        }
        try {
            android.webkit.CookieManager.getInstance().setCookie(url, value);
        } catch (Throwable ignored) {
        }
    }
}
