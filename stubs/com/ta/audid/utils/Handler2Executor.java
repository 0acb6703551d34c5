// Replacement for the device id library's delayed-task runner: one background thread runs each task
// after its delay.
package com.ta.audid.utils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Handler2Executor {

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "utdid-task");
        thread.setDaemon(true);
        return thread;
    });

    public Handler2Executor() {
    }

    public ScheduledFuture schedule(Runnable task, long delayMillis) {
        return executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
