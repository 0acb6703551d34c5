// Stand-in for the Triver mini-app engine's URL helpers: with no engine, no URL is taken as a mini-app URL.
package com.alibaba.triver.kit.api.utils;

import android.net.Uri;

public class TRiverUtils {

    public static boolean isTriverUrl(Uri uri) {
        return false;
    }

    public static String getAppId(Uri uri) {
        return null;
    }

    /**
     * The _wml_code query parameter of an old windmill URL, or null.
     */
    public static String getWmlCode(Uri uri) {
        return uri == null ? null : uri.getQueryParameter("_wml_code");
    }
}
