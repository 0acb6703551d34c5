// Replacement for the ad SDK's ad-thread executor: runs tasks on the ad looper, at once or after a delay.
package com.taobao.alimama.threads;

import android.os.Handler;

public class AdThreadExecutor {
    private static volatile Handler handler;

    private static Handler handler() {
        if (handler == null) {
            synchronized (AdThreadExecutor.class) {
                if (handler == null) {
                    handler = new Handler(AdLooper.getLooper());
                }
            }
        }
        return handler;
    }

    public static void execute(Runnable runnable) {
        handler().post(runnable);
    }

    public static void execute(Runnable runnable, long delayMillis) {
        handler().postDelayed(runnable, delayMillis);
    }
}
