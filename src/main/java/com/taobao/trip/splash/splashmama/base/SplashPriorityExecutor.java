/*
 * Runs tasks on a pool whose waiting queue orders SplashPriorityRunnable tasks by a stamp taken
 * when they are submitted. execute gives each such task the next value of a counter shared by all
 * pools. The chosen comparator then takes the lowest stamp first (ascending) or the highest stamp
 * first (descending). Other Runnables compare as equal to everything.
 */
package com.taobao.trip.splash.splashmama.base;

import androidx.annotation.NonNull;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class SplashPriorityExecutor extends ThreadPoolExecutor {
    /**
     * Shared by every pool, so thread names count up across pools: download#1, download#2, and so
     * on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable task) {
            String name = "download#" + threadNumber.getAndIncrement();
            return new Thread(task, name);
        }
    };

    private static final AtomicLong sequence = new AtomicLong(0);
    private static final Comparator ascendingComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof SplashPriorityRunnable && o2 instanceof SplashPriorityRunnable) {
                SplashPriorityRunnable into1 = (SplashPriorityRunnable) o1;
                SplashPriorityRunnable into2 = (SplashPriorityRunnable) o2;
                // With stamps 4 and 9 this gives -5, so the task stamped 4 leaves the queue first.
                return (int) (into1.priority - into2.priority);
            }
            return 0;
        }
    };

    private static final Comparator descendingComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof SplashPriorityRunnable && o2 instanceof SplashPriorityRunnable) {
                SplashPriorityRunnable into1 = (SplashPriorityRunnable) o1;
                SplashPriorityRunnable into2 = (SplashPriorityRunnable) o2;
                return (int) (into2.priority - into1.priority);
            }
            return 0;
        }
    };

    public SplashPriorityExecutor(int coreSize, boolean ascendingOrder) {
        // The queue is unbounded, and 128 is only its starting capacity, so extra tasks wait there
        // instead of starting threads beyond coreSize.
        super(coreSize, 128, 1, TimeUnit.SECONDS,
                new PriorityBlockingQueue(128, ascendingOrder ? ascendingComparator : descendingComparator), threadFactory);
    }

    @Override
    public void execute(Runnable task) {
        // A task handed straight to a new core thread runs at once; the stamp only decides order
        // for tasks that wait in the queue.
        if (task instanceof SplashPriorityRunnable) {
            ((SplashPriorityRunnable) task).priority = sequence.getAndIncrement();
        }
        super.execute(task);
    }
}
