// Replacement for the device id library's string helpers.
package com.ta.utdid2.android.utils;

import java.util.Map;
import java.util.TreeMap;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A copy ordered by key; null keys are left out. */
    public static Map<String, String> sortByKey(Map<String, String> map) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null) {
                    sorted.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return sorted;
    }
}
