// Replacement for the EFS SDK log helper: writes to Android's log.
package com.efs.sdk.base.core.util;

public class Log {

    public static void print(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }
}
