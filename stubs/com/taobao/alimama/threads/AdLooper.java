// Replacement for the ad SDK's worker thread: one background looper for ad work.
package com.taobao.alimama.threads;

import android.os.HandlerThread;
import android.os.Looper;

public class AdLooper {
    private static volatile HandlerThread thread;

    public static Looper getLooper() {
        if (thread == null) {
            synchronized (AdLooper.class) {
                if (thread == null) {
                    HandlerThread started = new HandlerThread("alimama-ad");
                    started.start();
                    thread = started;
                }
            }
        }
        return thread.getLooper();
    }
}
