// Replacement for the APM's logger: android.util.Log with tag "APM" while the switch is on.
package com.taobao.monitor.logger;

import android.util.Log;

public class Logger {

    private static volatile boolean enabled;

    private Logger() {
    }

    public static void f(boolean on) {
        enabled = on;
    }

    public static void c(String tag, Object... values) {
        if (!enabled) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                text.append(value).append(' ');
            }
        }
        Log.d("APM", "[" + tag + "] " + text.toString().trim());
    }
}
