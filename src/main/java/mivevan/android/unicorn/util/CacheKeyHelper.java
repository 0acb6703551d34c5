/*
 * Derives cache keys from URLs using rules from the "url_cache_key" config entry, a JSON array of
 * objects with a "path_regex" and an "args" list. getKey strips the query and fragment and adds
 * back only the parameters named by the first matching rule that has "args". It then cuts off the
 * scheme and can sign the result. Any exception makes it return the input URL unchanged, unsigned
 * even when a signed key was asked for.
 */
package mivevan.android.unicorn.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.StringUtils;

public class CacheKeyHelper {
    public static String buildKey(String url, boolean needOuterSign) {
        String config = H5Utils.getString("url_cache_key", "[]");
        return getKey(config, url, needOuterSign);
    }

    public static String getCacheKey(String url) {
        return buildKey(url, false);
    }

    public static String getKey(String config, String url, boolean needOuterSign) {
        try {
            // An empty or null config is treated as having no rules, which gives a key with no
            // query parameters.
            if (TextUtils.isEmpty(config)) config = "[]";
            Uri original = Uri.parse(url);
            Uri.Builder builder = original.buildUpon().clearQuery().fragment("");
            // Rules are matched against the URL without its query or fragment, so a path_regex
            // cannot select on parameters.
            Uri clean = original.buildUpon().clearQuery().fragment("").build();
            String format = clean.toString();

            JSONArray list = JSON.parseArray(config);
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = list.getJSONObject(i);
                String regex = json.getString("path_regex");
                if (!StringUtils.matchesRegex(format, regex))
                    continue;

                // A matching rule without "args" is passed over and the search goes on. Only a
                // rule that has "args" ends the search, even if its value is neither a string nor
                // an array.
                if (json.containsKey("args")) {
                    Object object = json.get("args");
                    JSONArray keys = null;
                    // The args may be a JSON string holding an array, which is parsed here, or an
                    // array already.
                    if (object instanceof String) { // "[\"a\",\"b\"]"
                        keys = JSON.parseArray(object.toString());
                    } else if (object instanceof JSONArray) {// ["a","b"]
                        keys = (JSONArray) object;
                    }
                    if (keys != null)
                        for (int d = 0; d < keys.size(); d++) {
                            String key = keys.getString(d);
                            String value = original.getQueryParameter(key);
                            if (value != null)
                                builder.appendQueryParameter(key, value);
                        }

                    break;
                }
            }
            String s = builder.toString();
            int t = s.indexOf("//");
            if (t > 0)
                s = s.substring(t, s.length());
            return needOuterSign ? SignWorker.sign(s).toLowerCase() : s;
        } catch (Exception e) {
            LogHelper.e("getKey", e.getMessage(), e);
            return url;
        }
    }
}
