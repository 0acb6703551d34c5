/*
 * Holds the process-wide workers: two five-thread executors that run the oldest task first, and a
 * handler thread for monitor callbacks. Static methods reach them through one lazily built
 * instance.
 */
package com.taobao.trip.splash.splashmama.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class SplashRunnableManager {
    private SplashPriorityExecutor primaryExecutor;
    private SplashPriorityExecutor secondaryExecutor;

    private Handler monitorHandler;

    /**
     * The holder class is initialized on first use, so the manager, its pools and its thread are
     * created once, thread-safely, on the first static call.
     */
    private static class SingletonHolder {
        private static final SplashRunnableManager instance = new SplashRunnableManager();
    }

    public static void executeInPrimaryPool(Runnable runnable) {
        SingletonHolder.instance.primaryExecutor.execute(runnable);
    }

    public static void executeInSecondaryPool(Runnable runnable) {
        SingletonHolder.instance.secondaryExecutor.execute(runnable);
    }

    public static void postToMonitor(Runnable runnable) {
        SingletonHolder.instance.monitorHandler.post(runnable);
    }

    private SplashRunnableManager() {
        Handler uiHandler = new Handler(Looper.getMainLooper());

        primaryExecutor = new SplashPriorityExecutor(5, true);
        secondaryExecutor = new SplashPriorityExecutor(5, true);

        SplashPriorityExecutor monitorJudgeExecutor = new SplashPriorityExecutor(1, true);

        HandlerThread monitorThread = new HandlerThread("monitor_thread");
        // The thread must be started first, because getLooper returns null for a thread that is
        // not alive.
        monitorThread.start();
        monitorHandler = new Handler(monitorThread.getLooper());
    }

}
