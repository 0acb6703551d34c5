/*
 * A shared pool of four threads named Stream-Json1, Stream-Json2 and so on, which runs the parse
 * tasks from JSONStreamReader. Extra tasks wait in an unbounded deque, so while four chains are
 * still waiting for input, later chains do not start parsing.
 */
package com.alibaba.streamjson;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ThreadExecutor {
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 120L, TimeUnit.SECONDS,
            new LinkedBlockingDeque(), new Factory("Stream-Json"));

    public static <T> Future<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }

    static {
        // Core threads also stop after 120 idle seconds, so the pool can shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
    }

    private static class Factory
            implements ThreadFactory {
        String namePrefix;

        AtomicInteger threadCounter = new AtomicInteger(0);

        Factory(String prefix) {
            this.namePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // incrementAndGet starts from 0, so the first thread is numbered 1; priority 5 equals
            // Thread.NORM_PRIORITY.
            Thread thread = new Thread(r, this.namePrefix + this.threadCounter.incrementAndGet());
            thread.setPriority(5);
            return thread;
        }
    }
}
