// Replacement for the slide remote-config SDK's logger: writes to android.util.Log with the values appended.
package com.taobao.slide.util;

import android.util.Log;

import java.util.Arrays;

public class SLog {
    private static final String PREFIX = "slide.";

    public static void debug(String tag, String msg, Object... values) {
        Log.d(PREFIX + tag, join(msg, values));
    }

    public static void info(String tag, String msg, Object... values) {
        Log.i(PREFIX + tag, join(msg, values));
    }

    public static void error(String tag, String msg, Throwable t, Object... values) {
        Log.e(PREFIX + tag, join(msg, values), t);
    }

    private static String join(String msg, Object... values) {
        return values == null || values.length == 0 ? msg : msg + " " + Arrays.toString(values);
    }
}
