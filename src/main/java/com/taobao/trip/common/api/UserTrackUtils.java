/*
 * Builds new HashMaps of string keys and values from "key=value" arguments, Properties, string
 * maps or object maps, sending each value through a private helper that URL-encodes it as UTF-8
 * when asked. Every converter returns an empty map for null input. A volatile static field holds a
 * page name written by the setter and returned by the getter, which gives null before any set.
 */
package com.taobao.trip.common.api;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Turns tracking arguments into the string maps the tracker sends, and keeps the page name sent
 * with mtop requests.
 */
public class UserTrackUtils {

    /**
     * Volatile, so a name set on one thread is visible to readers on other threads.
     */
    private static volatile String pageNameForMtop;

    private UserTrackUtils() {
    }

    public static void setPageNameForMtop(String pageName) {
        pageNameForMtop = pageName;
    }

    /**
     * The page name last set with setPageNameForMtop, or null.
     */
    public static String getPageNameForTrack() {
        return pageNameForMtop;
    }

    /**
     * Returns the value untouched when encoding is off or the value is null, and falls back to the
     * raw value if encoding throws; for example "a b&c" becomes "a+b%26c".
     */
    private static String encode(String value, boolean encode) {
        if (!encode || value == null) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Each argument is "key=value"; values are url-encoded. Arguments without "=" are dropped.
     */
    public static Map<String, String> convertToUrlEncodedMap(String... args) {
        return convertToUrlEncodedMap(true, args);
    }

    public static Map<String, String> convertToUrlEncodedMap(boolean encode, String... args) {
        Map<String, String> map = new HashMap<String, String>();
        if (args != null) {
            for (String arg : args) {
                if (arg == null) {
                    continue;
                }
                // Only the first '=' splits, so "k=a=b" yields key "k" with value "a%3Db" when
                // encoding is on.
                int index = arg.indexOf('=');
                // Requiring index > 0 also drops arguments such as "=v" that have an empty key; a
                // repeated key keeps the last value.
                if (index > 0) {
                    map.put(arg.substring(0, index), encode(arg.substring(index + 1), encode));
                }
            }
        }
        return map;
    }

    public static Map<String, String> convertToUrlEncodedMap(boolean encode, Properties properties) {
        Map<String, String> map = new HashMap<String, String>();
        if (properties != null) {
            // stringPropertyNames includes defaults but skips entries whose key or value is not a
            // String.
            for (String name : properties.stringPropertyNames()) {
                map.put(name, encode(properties.getProperty(name), encode));
            }
        }
        return map;
    }

    public static Map<String, String> convertToUrlEncodedMap(boolean encode, Map<String, String> args) {
        Map<String, String> map = new HashMap<String, String>();
        if (args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                // Null values stay null rather than becoming empty.
                map.put(entry.getKey(), encode(entry.getValue(), encode));
            }
        }
        return map;
    }

    /**
     * Values from H5 pages arrive decoded; they are url-encoded like native ones. Empty keys are
     * dropped.
     */
    public static Map<String, String> convertToEncodedMapInH5(HashMap<String, String> properties) {
        Map<String, String> map = new HashMap<String, String>();
        if (properties != null) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                // TextUtils.isEmpty rejects both null and "" keys.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    map.put(entry.getKey(), encode(entry.getValue(), true));
                }
            }
        }
        return map;
    }

    /**
     * Null values become empty strings.
     */
    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> objectMap) {
        Map<String, String> map = new HashMap<String, String>();
        if (objectMap != null) {
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                // Values go through String.valueOf and are not URL-encoded, so Integer 5 becomes
                // "5".
                map.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
