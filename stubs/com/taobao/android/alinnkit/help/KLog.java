// Replacement for the on-device neural network kit's logger.
package com.taobao.android.alinnkit.help;

import android.util.Log;

public class KLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
