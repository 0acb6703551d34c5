// Replacement for the pellalix logger's repeating timer: runs the task every period from construction on, until paused or cancelled.
package com.pellalix.tools.logger.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Timer {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor();
    private final long period;
    private final Runnable task;
    private ScheduledFuture<?> future;

    public Timer(long period, Runnable task) {
        this.period = period;
        this.task = task;
        resume();
    }

    public synchronized boolean isRunning() {
        return future != null;
    }

    public synchronized void resume() {
        if (future == null) {
            future = SCHEDULER.scheduleAtFixedRate(task, period, period, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void pause() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
    }

    public void cancel() {
        pause();
    }
}
