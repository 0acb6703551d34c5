// Replacement for the APM's globals: one background handler thread ("APM-global") for its work.
package com.taobao.monitor.impl.common;

import android.os.Handler;
import android.os.HandlerThread;

public class Global {

    private static volatile Global instance;

    private final Handler handler;

    private Global() {
        HandlerThread thread = new HandlerThread("APM-global");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static Global a() {
        Global current = instance;
        if (current == null) {
            synchronized (Global.class) {
                current = instance;
                if (current == null) {
                    current = new Global();
                    instance = current;
                }
            }
        }
        return current;
    }

    public Handler d() {
        return handler;
    }
}
