/*
 * Static wrappers over android.util.Log; logThrowable writes the stack trace at warn level under
 * the fixed tag "Watchmem".
 */
package com.ali.watchmem.logger;

import android.util.Log;

public class WatchmemLogger {

    private WatchmemLogger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logThrowable(Throwable e) {
        Log.w("Watchmem", e);
    }

}
