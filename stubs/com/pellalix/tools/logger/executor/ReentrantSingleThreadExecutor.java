// Replacement for the pellalix logger's executor: one worker thread; a task submitted from that thread runs at once in place.
package com.pellalix.tools.logger.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReentrantSingleThreadExecutor {
    private volatile Thread worker;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "acm-logger");
        worker = thread;
        return thread;
    });

    public void execute(Runnable runnable) {
        if (Thread.currentThread() == worker) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }
}
