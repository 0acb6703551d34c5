// Stand-in for the shop router's rule engine: its rules come from a remote config service that is not here, so no
// URL matches a rule and no special shop URL is ever returned (null).
package com.taobao.tao.shop.rule.util;

import android.net.Uri;

public class RuleUtil {

    public static Uri parseUrl(String url) {
        return url == null ? null : Uri.parse(url);
    }

    public static String getTargetUrl(String originUrl) {
        return null;
    }

    public static String matchShopRule(String originUrl, Uri uri, boolean immersive, String userId) {
        return null;
    }
}
