// Replacement for the config center's logger: android.util.Log with tag "Orange"; a(true) turns
// the debug lines off (errors are always written).
package com.taobao.orange.util;

import android.util.Log;

public class OLog {

    private static volatile boolean quiet;

    private OLog() {
    }

    public static void a(boolean closeLog) {
        quiet = closeLog;
    }

    public static void d(String msg) {
        if (!quiet) {
            Log.d("Orange", msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        Log.e("Orange", msg, tr);
    }
}
