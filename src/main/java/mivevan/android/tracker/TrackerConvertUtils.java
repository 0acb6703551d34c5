/*
 * Builds a new map with every value URL-encoded in UTF-8, except values under "gokey" and
 * already-encoded "url" or "_pre" values. Entries with empty keys are dropped and empty values
 * become "". Unlike TrackConvertUtils.encodeValue there is no safe-character check, so "a%20b"
 * becomes "a%2520b".
 */
package mivevan.android.tracker;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackerConvertUtils {

    public static Map<String, String> encodeMapValues(Map<String, String> params) {
        if (params == null || params.size() <= 0) {
            // Null or empty input is returned as the same instance.
            return params;
        }
        Iterator<String> it = params.keySet().iterator();
        HashMap<String, String> map = new HashMap<String, String>();

        while (it.hasNext()) {
            String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = params.get(key);
            if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
                value = "";
            } else {
                if (!"gokey".equals(key)) {
                    String valueToLower = value.toLowerCase();
                    if (("url".equals(key) || "_pre".equals(key))
                            && (valueToLower.startsWith("page%3a%2f%2f") || valueToLower
                            .startsWith("http%3a%2f%2f") || valueToLower
                            .startsWith("https%3a%2f%2f"))) { // already-encoded url values are kept as is
                    } else {
                        try {
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.w("StackTrace", e);
                        }
                    }
                }
            }
            map.put(key, value);
        }
        return map;
    }

}
