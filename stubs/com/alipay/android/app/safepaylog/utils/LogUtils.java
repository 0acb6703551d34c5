// Replacement for the cashier SDK's logger: writes to logcat, the int being the level (1 verbose ... 4 error).
package com.alipay.android.app.safepaylog.utils;

import android.util.Log;

public class LogUtils {

    public static void record(int level, String tag, String msg) {
        Log.println(level >= 4 ? Log.ERROR : level == 3 ? Log.WARN : level == 2 ? Log.INFO : Log.VERBOSE, tag, msg);
    }

    public static void printExceptionStackTrace(Throwable throwable) {
        Log.w("SafePay", throwable);
    }
}
