// Replacement for TLog's worker pool: one background thread that runs the tasks handed to b().
package com.taobao.tao.log.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TLogThreadPool {

    private static final TLogThreadPool INSTANCE = new TLogThreadPool();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tlog-worker");
        thread.setDaemon(true);
        return thread;
    });

    private TLogThreadPool() {
    }

    public static TLogThreadPool c() {
        return INSTANCE;
    }

    public void b(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
