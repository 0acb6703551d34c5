// Replacement for the device id library's logger: writes to android.util.Log with tag "Utdid";
// debug lines only while the debug switch is on.
package com.ta.audid.utils;

import android.util.Log;

public class UtdidLogger {

    private static volatile boolean debug;

    private UtdidLogger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d("Utdid", String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e("Utdid", (tag == null || tag.isEmpty() ? "" : "[" + tag + "] ") + msg);
    }

    /** Logs a tag and values (a Throwable value is logged with its stack) while debug is on. */
    public static void log(String tag, Object... values) {
        if (!debug) {
            return;
        }
        StringBuilder text = new StringBuilder(tag == null ? "" : tag);
        Throwable thrown = null;
        if (values != null) {
            for (Object value : values) {
                if (value instanceof Throwable) {
                    thrown = (Throwable) value;
                } else {
                    text.append(' ').append(value);
                }
            }
        }
        Log.d("Utdid", text.toString(), thrown);
    }
}
