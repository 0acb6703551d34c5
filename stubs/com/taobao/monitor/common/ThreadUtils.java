// Replacement for the APM's thread helper: a new (not started) HandlerThread with the given name.
package com.taobao.monitor.common;

import android.os.HandlerThread;

public class ThreadUtils {

    private ThreadUtils() {
    }

    public static HandlerThread a(String name) {
        return new HandlerThread(name);
    }
}
