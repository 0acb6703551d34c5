// Replacement for the common log library's static log: writes to the Android log.
package com.taobao.tcommon.log;

import android.util.Log;

public class FLog {

    /** Debug. */
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
