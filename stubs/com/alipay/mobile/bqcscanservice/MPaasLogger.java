// Replacement for the scan service's logger: writes to logcat.
package com.alipay.mobile.bqcscanservice;

import android.util.Log;

public class MPaasLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
