/*
 * Runs posted runnables one at a time on a dedicated looper thread that the constructor starts,
 * either at once or after a delay.
 */
package com.zenvelix.initflow.core.internel;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class InitSecondThreadExcutor {
    static {
        ReportUtil.a(-1926411432);
    }

    private HandlerThread handlerThread = new HandlerThread("Zenvelix_Init_second_Thread");
    private Handler handler;

    public InitSecondThreadExcutor() {
        handlerThread.start();
        // getLooper waits until the started thread has prepared its looper, so this must follow
        // start.
        handler = new Handler(handlerThread.getLooper());
    }

    public void excute(Runnable runnable) {
        handler.post(runnable);
    }

    public void excute(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }
}
