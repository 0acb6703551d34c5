/*
 * Queues runnables onto one looper thread that the constructor starts at maximum Java priority;
 * each runs either at once or after a delay in milliseconds, one at a time.
 */
package com.zenvelix.initflow.core.internel;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class InitThreadExcutor {
    static {
        ReportUtil.a(1388926572);
    }

    private HandlerThread handlerThread = new HandlerThread("Zenvelix_Init_Thread");
    private Handler handler;

    public InitThreadExcutor() {
        // Priority is set before start so it applies from the thread's first instruction.
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void excute(Runnable runnable) {
        handler.post(runnable);
    }

    public void excute(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
