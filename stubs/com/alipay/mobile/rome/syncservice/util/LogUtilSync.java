// Replacement for the sync service's logger: writes to logcat.
package com.alipay.mobile.rome.syncservice.util;

import android.util.Log;

public class LogUtilSync {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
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
