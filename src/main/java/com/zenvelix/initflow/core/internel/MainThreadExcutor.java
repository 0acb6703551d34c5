/*
 * Runs work on the main thread: excute(runnable) runs it inline when already there and posts it
 * otherwise, while the delayed form always posts, even with zero delay.
 */
package com.zenvelix.initflow.core.internel;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExcutor {

    public Handler handler = new Handler(Looper.getMainLooper());

    public void excute(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    boolean isMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

    public void excute(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

}
