/*
 * Turns tracking inputs (a Bundle, Properties, "key=value" strings or a map) into String maps and
 * URL-encodes values through encodeValue. encodeValue keeps a value as it is when every character
 * is in safeChars and each '%' starts an escape of two uppercase hex digits. Otherwise it runs
 * URLEncoder with UTF-8. Values under "gokey" are never encoded. bundleToMap encodes only while
 * the ConfigCenter switch "encode_2001args" in "trip-usertrack" is true, which is its default. It
 * never encodes when ConfigCenter is unavailable.
 */
package mivevan.android.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.configcenter.ConfigCenter;
import mivevan.android.getit.GetIt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class TrackConvertUtils {

    /**
     * ASCII characters that may stay unencoded. BitSet.get returns false past its last set bit, so
     * any non-ASCII character forces encoding.
     */
    static BitSet safeChars = new BitSet(128);

    static {
        for (int i = 'a'; i <= 'z'; i++) {
            safeChars.set(i);
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            safeChars.set(i);
        }
        for (int i = '0'; i <= '9'; i++) {
            safeChars.set(i);
        }
        safeChars.set(0x2b);
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');
        // '%' only passes when followed by two hex digits, which encodeValue checks.
        safeChars.set('%');
    }

    public static String toStringOrEmpty(Object object) {
        if (object == null) {
            return "";
        } else {
            return object.toString();
        }
    }

    static String encodeValue(String key, String value) {
        // An empty key or value yields "". propertiesToMap then drops the pair, while
        // encodeMapOptional keeps it with "".
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return "";
        }
        if ("gokey".equals(key)) {
            return value;
        }
        boolean safe = false;
        // value is already non-empty here, so only a whitespace-only value reaches this branch,
        // and it gets encoded; for example " " becomes "+".
        if (value == null || value.trim().length() <= 0) {
            safe = false;
        } else {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (safeChars.get(c)) {
                    // Example: "a%2Fb" reads '2' and 'F' by advancing i and stays as is. "a%2fb"
                    // fails on lowercase hex and becomes "a%252fb". "50%" lacks two following
                    // characters and becomes "50%25".
                    if (c == '%') {
                        if (i + 2 >= value.length()) {
                            safe = false;
                            break;
                        }
                        char c1 = value.charAt(++i);
                        char c2 = value.charAt(++i);
                        if (!isHexDigit(c1) || !isHexDigit(c2)) {
                            safe = false;
                            break;
                        }
                    }
                    safe = true;
                } else {
                    safe = false;
                    break;
                }
            }
        }
        if (safe) {
            return value;
        }
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("StackTrace", e);
        }
        return value;
    }

    private static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F');
    }

    public static Map<String, String> bundleToMap(Bundle arguments) {
        // Returns null, not an empty map, for a null or empty bundle.
        if (arguments == null || arguments.size() <= 0) {
            return null;
        }
        Iterator<String> it = arguments.keySet().iterator();
        HashMap<String, String> map = new HashMap<String, String>();
        while (it.hasNext()) {
            String key = null;
            try {
                key = it.next();
            } catch (Throwable e) {
                continue;
            }
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (arguments.get(key) != null) {
                if (key.equals("ut-map")) {   // skip ut-map
                    continue;
                }
                Object value = arguments.get(key);
                String strValue = toStringOrEmpty(value);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(strValue)) {
                    ConfigCenter configCenter = GetIt.getService(ConfigCenter.class);
                    if (configCenter != null && configCenter
                        .getBoolean("trip-usertrack", "encode_2001args", true)) {
                        strValue = encodeValue(key, strValue);
                    }
                    map.put(key, strValue);
                }
            } else {
                // Keys mapped to null get a two-space value that is never encoded.
                map.put(key, "  ");
            }
        }
        return map;
    }

    public static Map<String, String> encodeMap(Map<String, String> params) {
        return encodeMapOptional(true, params);
    }

    public static Map<String, String> encodeMapOptional(boolean encode, Map<String, String> params) {
        // Returns the same map instance when encoding is off or the map is null or empty;
        // otherwise returns a new map without empty keys.
        if (encode == false) {
            return params;
        }
        if (params == null || params.size() <= 0) {
            return params;
        }
        Iterator<String> it = params.keySet().iterator();
        HashMap<String, String> map = new HashMap<String, String>();

        while (it.hasNext()) {
            String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Empty values come back from encodeValue as "" and stay in the map under their key.
            map.put(key, encode ? encodeValue(key, params.get(key)) : params.get(key));
        }
        return map;
    }

    public static Map<String, String> propertiesToMap(boolean encode, Properties properties) {
        HashMap<String, String> params = null;
        if (properties == null) {
            return null;
        }

        params = new HashMap<String, String>();
        // Non-String keys are ignored, and pairs whose key or resulting value is empty are
        // dropped.
        for (Object obj : properties.keySet()) {
            if (obj instanceof String) {
                String key = toStringOrEmpty(obj);
                String value = toStringOrEmpty(properties.get(obj));
                if (encode) {
                    value = encodeValue(key, value);
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    public static Map<String, String> queryToMap(boolean encode, String... queryArg) {
        // Null or zero arguments give null instead of an empty map.
        int length = queryArg == null ? 0 : queryArg.length;
        if (length == 0) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();

        for (int i = 0; i < length; i++) {
            String query = queryArg[i];
            if (!TextUtils.isEmpty(query)) {
                // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". When
                // encoding, that value becomes "b%3Dc" because '=' is not in safeChars. Strings
                // without '=', or with an empty key such as "=x", are skipped, and a later
                // duplicate key replaces an earlier one.
                int index = query.indexOf("=");
                if (index >= 0) {
                    String key = query.substring(0, index);
                    if (!TextUtils.isEmpty(key)) {
                        params
                            .put(key,
                                encode ? encodeValue(key, query.substring(index + 1))
                                    : query.substring(index + 1));
                    }
                }
            }
        }

        return params;

    }

    public static Map<String, String> queryToMapEncoded(String... keyVal) {
        return queryToMap(true, keyVal);
    }

}
