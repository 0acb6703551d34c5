// Replacement for the Alipay cashier SDK's log: a record goes to android.util.Log at its level.
package com.alipay.android.msp.utils;

import android.util.Log;

public class LogUtil {

    public static void record(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
