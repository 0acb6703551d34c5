/*
 * Builds a stable text key from a URI's query parameters and path.
 */
package com.zenvelix.android.performancev2.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class KeyIdUitls {
    public static String getKeyIdByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // TreeMap sorts names, so ?b=2&a=1 on /x always gives {a=1, b=2, fp_path=/x} whatever the
        // order.
        Map<String, String> params = new TreeMap<>();
        Set<String> names = uri.getQueryParameterNames();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        // Written last, so the path replaces any query parameter named fp_path.
        params.put("fp_path", uri.getPath());
        return params.toString();
    }
}
