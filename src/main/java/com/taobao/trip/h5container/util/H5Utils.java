package com.taobao.trip.h5container.util;

import android.content.Context;

import mivevan.android.jsbridge.utils.JsBridgeUtils;

/**
 * The H5 container's helpers: those of the unicorn H5Utils, plus the login and logout URL patterns
 * and the carrier name.
 */
public class H5Utils extends mivevan.android.unicorn.util.H5Utils {

    /**
     * Pattern of login pages ("login_url_pattern" in the h5container config); by default it matches
     * no page.
     */
    public static String getPatternlogin() {
        return getString("login_url_pattern", "^$");
    }

    /**
     * Pattern of logout pages ("logout_url_pattern" in the h5container config); by default it
     * matches no page.
     */
    public static String getPatternlogout() {
        return getString("logout_url_pattern", "^$");
    }

    public static String getOperatorName(Context context) {
        return JsBridgeUtils.getCarrierName(context);
    }

    /**
     * Turns a Lua pattern into a Java regex: "%x" becomes "\\x" and the lazy repeat "-" becomes
     * "*?" outside character sets.
     */
    public static String convertLuaRegex2Java(String luaPattern) {
        if (luaPattern == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(luaPattern.length() + 8);
        boolean inSet = false;
        for (int i = 0; i < luaPattern.length(); i++) {
            char c = luaPattern.charAt(i);
            if (c == '%' && i + 1 < luaPattern.length()) {
                sb.append('\\').append(luaPattern.charAt(++i));
            } else if (c == '-' && !inSet) {
                sb.append("*?");
            } else {
                if (c == '[') {
                    inSet = true;
                } else if (c == ']') {
                    inSet = false;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
