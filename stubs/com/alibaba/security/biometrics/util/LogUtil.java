// Replacement for the biometrics SDK's logger: writes to logcat.
package com.alibaba.security.biometrics.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "Biometrics";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
