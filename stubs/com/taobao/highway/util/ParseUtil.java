// Replacement for the event fast-lane SDK's number parsing helper.
package com.taobao.highway.util;

public class ParseUtil {

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
