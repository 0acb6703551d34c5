// Replacement for the analytics core's logger: debug lines to android.util.Log with tag "Analytics".
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {

    private Logger() {
    }

    public static void a(String tag, String msg) {
        Log.d("Analytics", (tag == null ? "" : "[" + tag + "] ") + msg);
    }
}
