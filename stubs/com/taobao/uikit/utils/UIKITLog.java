// Replacement for the UI kit's log: formats with String.format and writes to the Android log.
package com.taobao.uikit.utils;

import android.util.Log;

import java.util.IllegalFormatException;

public class UIKITLog {

    /** Debug. */
    public static void a(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    /** Error. */
    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null || args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }
}
