// Replacement for the Alipay identity verification log: writes to the Android log.
package com.alipay.mobile.verifyidentity.log;

import android.util.Log;

public class VerifyLogCat {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
