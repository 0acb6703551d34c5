package com.taobao.trip.common.util.executor;

import com.taobao.trip.common.util.TLog;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs submitted tasks on the wrapped executor with at most maxConcurrency workers active at once.
 * Tasks wait in workQueue, whose capacity bounds the pending work; a full queue rejects. It cannot
 * be shut down.
 */
public class ConstrainedExecutorService extends AbstractExecutorService {
    private static final String TAG = "ConstrainedExecutorService";

    private final String name;
    private final Executor executor;
    private final int maxConcurrency;
    private final AtomicInteger workerCount = new AtomicInteger(0);
    private final BlockingQueue<Runnable> workQueue;

    public ConstrainedExecutorService(String name, int maxConcurrency, Executor executor, BlockingQueue<Runnable> workQueue) {
        if (maxConcurrency <= 0) {
            throw new IllegalArgumentException("max concurrency must be > 0");
        }
        this.name = name;
        this.maxConcurrency = maxConcurrency;
        this.executor = executor;
        this.workQueue = workQueue;
    }

    /**
     * maxPending is the queue capacity: with 150, the 151st waiting task is rejected.
     */
    public static ConstrainedExecutorService newConstrainedExecutor(String name, int maxConcurrency, int maxPending, Executor executor) {
        return new ConstrainedExecutorService(name, maxConcurrency, executor, new LinkedBlockingQueue<Runnable>(maxPending));
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("runnable parameter is null");
        }
        if (!workQueue.offer(runnable)) {
            TLog.w(TAG, name + " queue is full, size=" + workQueue.size());
            throw new RejectedExecutionException(name + " queue is full, size=" + workQueue.size());
        }
        startWorkerIfNeeded();
    }

    private void startWorkerIfNeeded() {
        while (true) {
            int count = workerCount.get();
            if (count >= maxConcurrency) {
                return;
            }
            if (workerCount.compareAndSet(count, count + 1)) {
                executor.execute(new Worker());
                return;
            }
        }
    }

    @Override
    public void shutdown() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        throw new UnsupportedOperationException();
    }

    /**
     * Runs one queued task, frees its slot and starts a successor while tasks are left.
     */
    public class Worker implements Runnable {
        private Runnable runnable;

        @Override
        public void run() {
            try {
                runnable = workQueue.poll();
                if (runnable != null) {
                    runnable.run();
                }
            } finally {
                workerCount.decrementAndGet();
                if (!workQueue.isEmpty()) {
                    startWorkerIfNeeded();
                }
            }
        }

        /**
         * The task this worker polled, or null before it polls.
         */
        public Runnable getRunnable() {
            return runnable;
        }
    }
}
