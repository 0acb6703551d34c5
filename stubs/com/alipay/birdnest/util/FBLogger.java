// Replacement for the birdnest view toolkit's logger.
package com.alipay.birdnest.util;

import android.util.Log;

public class FBLogger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
