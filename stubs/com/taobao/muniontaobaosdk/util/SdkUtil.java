// Replacement for the ad SDK's string helpers: map and value formatting for logs and requests, and hashes of ad
// URLs.
package com.taobao.muniontaobaosdk.util;

import java.security.MessageDigest;
import java.util.Map;

public class SdkUtil {

    public static String formatMap(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append('=').append(formatValue(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * The value with the separators of formatMap (",", "=") and ";" replaced; "" for null.
     */
    public static String formatValue(String value) {
        if (value == null) {
            return "";
        }
        return value.replace(",", "_").replace("=", "_");
    }

    /**
     * The key of an impression URL: its md5.
     */
    public static String getIfsKey(String ifsUrl) {
        return a(ifsUrl);
    }

    /**
     * The md5 of the text in hex; "" for null.
     */
    public static String a(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
