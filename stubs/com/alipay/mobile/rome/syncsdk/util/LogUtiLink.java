// Replacement for the long-link SDK's logger: writes to logcat; debug lines only in debug mode.
package com.alipay.mobile.rome.syncsdk.util;

import android.util.Log;

public class LogUtiLink {

    private static volatile boolean debugMode = false;

    public static void setIsDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
