/*
 * Thread pool whose queue orders tasks that are AlimamaPriorityRunnable by their priority field,
 * lowest value first. Ties are broken by submission sequence: oldest first in FIFO mode, newest
 * first in LIFO mode. execute stamps each such runnable with an increasing SEQ before handing it
 * to the pool, so the comparators see submission order. The PriorityBlockingQueue is unbounded and
 * never refuses a task. As a result the pool does not grow past its core size; extra tasks wait in
 * the queue.
 */
package com.taobao.trip.commonbusiness.alimama.base;

import androidx.annotation.NonNull;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class AlimamaPriorityExecutor extends ThreadPoolExecutor {

    private static final int CORE_POOL_SIZE = 5;
    /**
     * Used both as the maximum pool size and as the queue's initial capacity, which grows as
     * needed and does not cap the queue.
     */
    private static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Idle threads above the core size would end after 1 second, but the unbounded queue means
     * such threads are not created.
     */
    private static final int KEEP_ALIVE = 1;

    public AlimamaPriorityExecutor(boolean isFifo) {
        this(CORE_POOL_SIZE, isFifo);
    }

    public AlimamaPriorityExecutor(int corePoolSize, boolean isFifo) {
        this(corePoolSize, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(MAXIMUM_POOL_SIZE, isFifo ? FIFO : LIFO),
                sThreadFactory);
    }

    public AlimamaPriorityExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                   TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                   ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    /**
     * The counter is static and shared by every pool, so thread names go mama#1, mama#2 and so on
     * across all instances.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            StringBuilder builder = new StringBuilder();
            builder.append("mama#");
            builder.append(mCount.getAndIncrement());
            return new Thread(runnable,builder.toString());
        }
    };

    /**
     * Example: priorities 1 and 3 give 1 - 3 = -2, so the priority-1 task runs first. With equal
     * priorities and SEQ values 4 and 7, the result is -3, so SEQ 4 runs first. Any other runnable
     * compares equal to everything, so its place in the heap is left unordered.
     */
    private static final Comparator FIFO = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof AlimamaPriorityRunnable && o2 instanceof AlimamaPriorityRunnable) {
                AlimamaPriorityRunnable runnable1 = (AlimamaPriorityRunnable) o1;
                AlimamaPriorityRunnable runnable2 = (AlimamaPriorityRunnable) o2;
                int i = runnable1.priority - runnable2.priority;
                return i == 0 ? (int) (runnable1.SEQ - runnable2.SEQ) : i;
            } else {
                return 0;
            }
        }
    };

    /**
     * Same as FIFO, except equal priorities compare SEQ in reverse: SEQ 7 against SEQ 4 gives -3,
     * so the newer task runs first.
     */
    private static final Comparator LIFO = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof AlimamaPriorityRunnable && o2 instanceof AlimamaPriorityRunnable) {
                AlimamaPriorityRunnable runnable1 = (AlimamaPriorityRunnable) o1;
                AlimamaPriorityRunnable runnable2 = (AlimamaPriorityRunnable) o2;
                int i = runnable1.priority - runnable2.priority;
                return i == 0 ? (int) (runnable2.SEQ - runnable1.SEQ) : i;
            } else {
                return 0;
            }
        }
    };

    /**
     * Shared by all instances; only the relative order of the values matters to the comparators.
     */
    private static final AtomicLong SEQ_SEED = new AtomicLong(0);

    @Override
    public void execute(Runnable task) {
        // The SEQ must be set before super.execute, because the queue compares entries when they
        // are inserted.
        if (task instanceof AlimamaPriorityRunnable) {
            ((AlimamaPriorityRunnable) task).SEQ = SEQ_SEED.getAndIncrement();
        }
        super.execute(task);
    }


    /**
     * Queued tasks are dropped without running; tasks already running continue.
     */
    public void clear() {
        getQueue().clear();
    }

    /**
     * True once the active threads reach the core size; from then on new tasks wait in the queue
     * instead of starting at once.
     */
    public boolean isBusy() {
        return getActiveCount() >= getCorePoolSize();
    }
}
