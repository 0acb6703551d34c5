/*
 * Small helpers: normalizePath wraps a path in slashes, and headersToJson flattens a header map
 * into a JSON string with one string per key. Method a forwards to headersToJson.
 */
package com.tmall.wireless.disguiser.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TMDisguiserUtil {

    static {
        ReportUtil.a(-1709367513);
    }

    /**
     * Adds a slash only where one is missing: api.x gives /api.x/, /api.x/ stays unchanged, and an
     * empty string gives /.
     */
    public static String normalizePath(String path) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }

    public static String a(Map<String, List<String>> map) { return headersToJson(map); }

    public static String headersToJson(Map<String, List<String>> map) {
        JSONObject json = new JSONObject();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            List<String> list = map.get(key);
            StringBuffer s = new StringBuffer("");
            Iterator<String> it = list.iterator();
            // Values are joined with a comma and a space, so the list [a, b] becomes "a, b".
            while (it.hasNext()) {

                if (s.length() > 0) {
                    s.append(", " + it.next());
                } else {
                    s.append(it.next());
                }
            }
            // Null or empty keys are skipped, but only after their values have been joined.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            json.put(key, s.toString());
        }
        return json.toJSONString();
    }

}
