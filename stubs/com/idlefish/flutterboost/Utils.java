// Replacement for flutter_boost's older Utils: appends url parameters to a page url as its query.
package com.idlefish.flutterboost;

import android.net.Uri;

import java.util.Map;

public class Utils {
    /**
     * Each non-null parameter is appended, encoded, as key=value; a url that already has a query gets them after
     * an "&". For example ("page://a", {x: 1}) gives "page://a?x=1".
     */
    public static String assembleUrl(String url, Map<String, Object> urlParams) {
        if (url == null || urlParams == null || urlParams.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            builder.append(hasQuery ? '&' : '?');
            hasQuery = true;
            builder.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    /**
     * The same as assembleUrl.
     */
    public static String a(String url, Map<String, Object> urlParams) {
        return assembleUrl(url, urlParams);
    }
}
