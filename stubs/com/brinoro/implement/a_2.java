// Replacement for the file uploader's internal logger: writes to android.util.Log with tag "Uploader".
package com.brinoro.implement;

import android.util.Log;

public class a_2 {

    private a_2() {
    }

    /** Logs a line at an android.util.Log priority (2 VERBOSE .. 6 ERROR). */
    public static void a(int level, String tag, String msg) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), "Uploader", (tag == null ? "" : "[" + tag + "] ") + msg);
    }
}
