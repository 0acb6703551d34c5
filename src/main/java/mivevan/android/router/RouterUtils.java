/*
 * Turns router URLs into a comparable key and classifies them. normalizeUrl drops the query and
 * fragment, gives protocol-relative URLs https, gives schemeless URLs zenvelix and rewrites page:
 * to zenvelix:. isWebViewUrl runs that normalization and then tests the host against a fixed list.
 * toPage reduces a page group to the top page of its stack.
 */
package mivevan.android.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class RouterUtils {
    /**
     * Fixed-size list from Arrays.asList: set() can replace an entry, but add or remove throw
     * UnsupportedOperationException.
     */
    public static List<String> reservedParams = Arrays.asList(
            "ut-map",
            "ActivityName",
            "startActivityForResult",
            "NAV_START_ACTIVITY_TIME",
            "NAV_TO_URL_START_TIME",
            "referrer",
            "url",
            "un_flutter",
            "flutter_path",
            "_fli_new_router",
            "_fli_nav_time",
            "_fli_close_anim",
            "_fli_webview",
            "_fli_newpage",
            "callback_command",
            "anime_type",
            "navi_type",
            "page_name",
            "_siNan");


    public static String normalizeUrl(String originUrl) {
        try {
            if (!TextUtils.isEmpty(originUrl)) {
                // Protocol-relative input such as //host/path has no scheme of its own, so https
                // is assumed.
                if (originUrl.startsWith("//")) {
                    originUrl = "https:" + originUrl;
                }
                Uri uri = Uri.parse(originUrl);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    originUrl = "zenvelix://" + originUrl;
                    uri = Uri.parse(originUrl);
                }
                if ("page".equals(uri.getScheme())) {
                    uri = uri.buildUpon().scheme("zenvelix").build();
                }
                // Clearing the query and fragment leaves only scheme, host and path, so URLs that
                // differ only in parameters compare equal.
                uri = uri.buildUpon().clearQuery()
                        .fragment("")
                        .build();
                originUrl = uri.toString();
            }
        } catch (Exception e) {// NOSONAR

        }
        return originUrl;
    }

    /**
     * Returns null for any other type, including null.
     */
    public static ZenvelixPage toPage(Object uiObj) {
        if (uiObj instanceof ZenvelixPageGroup) {
            return ((ZenvelixPageGroup) uiObj).getPageStack().peek();
        } else if (uiObj instanceof ZenvelixPage) {
            return (ZenvelixPage) uiObj;
        }
        return null;
    }

    public static boolean isWebViewUrl(String originUrl) {
        final List WEBVIEW_HOSTS = Arrays.asList("webview",
                "act_webview", "transparent_webview",
                "weex_view", "weex_transparent",
                "flutter_view", "flutter_transparent");

        try {
            if (!TextUtils.isEmpty(originUrl)) {
                Uri uri = Uri.parse(normalizeUrl(originUrl));
                return WEBVIEW_HOSTS.contains(uri.getHost());
            }
        } catch (Exception e) {
        }
        return false;
    }
}
