// Replacement for the pellalix core library's executor: a scheduled pool for background work and the main-thread Handler for UI work.
package com.pellalix.tools.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {
    private static volatile ExecutorManager instance;
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorManager() {
        executor.setRemoveOnCancelPolicy(true);
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public RunnableScheduledFuture<?> schedule(Runnable runnable, long delayMillis) {
        return (RunnableScheduledFuture<?>) executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void cancelScheduled(RunnableScheduledFuture<?> future) {
        future.cancel(false);
        executor.remove(future);
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postToMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallback(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
