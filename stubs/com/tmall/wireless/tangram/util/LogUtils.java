// Stand-in for Tangram's log helper: writes to android.util.Log.
package com.tmall.wireless.tangram.util;

import android.util.Log;

public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
