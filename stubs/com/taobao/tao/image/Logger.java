// Replacement for the image library's logger: formats the message and writes it to android.util.Log.
package com.taobao.tao.image;

import android.util.Log;

import java.util.IllegalFormatException;

public class Logger {

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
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
