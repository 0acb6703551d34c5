// Replacement for the downloader SDK's default thread hook: a small pool of background threads.
package com.taobao.downloader.adapter;

import com.taobao.downloader.adpater.ThreadExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadImpl implements ThreadExecutor {

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(3);

    @Override
    public void execute(Runnable runnable, boolean flag) {
        executor.execute(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }
}
