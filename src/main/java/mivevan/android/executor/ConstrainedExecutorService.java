/*
 * Limits how many submitted runnables run at once on a parent Executor. execute offers each
 * runnable to workQueue and records the largest queue size seen. It then calls
 * startWorkerIfNeeded, which raises workerCount with a compare-and-set loop and hands a new Worker
 * to the parent while the count is below maxConcurrency. Each Worker polls one queued task, runs
 * it, decrements workerCount and starts another worker if the queue is not empty, so the queue
 * drains through a chain of short-lived workers. The shutdown and await methods throw
 * UnsupportedOperationException, and the status methods report false.
 */
package mivevan.android.executor;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * executor service
 *
 */
public class ConstrainedExecutorService extends AbstractExecutorService {
    /**
     * Read at the start of every method below: when it holds an IpChange, the call goes to its
     * ipc$dispatch with a descriptor string and the arguments, and the method body is skipped.
     */
    public transient static volatile IpChange $ipChange = null;

    /**
     * Used only as a prefix in log and exception messages.
     */
    private final String name;
    private final Executor executor;
    private volatile int maxConcurrency;
    /**
     * Counts Workers handed to the executor that have not yet finished; raised only by
     * compare-and-set in startWorkerIfNeeded and lowered at the end of Worker.run.
     */
    private final AtomicInteger workerCount;
    private final BlockingQueue<Runnable> workQueue;
    /**
     * Highest queue size seen right after a successful offer; it only feeds a debug log line.
     */
    private final AtomicInteger maxPendingSize;

    /**
     * constructor
     *
     * @param maxConcurrency max concurrency。必须大于0,否则抛异常
     * @param executor       executor
     * @param workQueue      work queue.
     */
    public ConstrainedExecutorService(final String name, final int maxConcurrency, final Executor executor, final BlockingQueue<Runnable> workQueue) {
        // With 0 the check currentWorkerCount >= maxConcurrency in startWorkerIfNeeded would
        // always hold, so no worker would ever start and queued tasks would never run.
        if (maxConcurrency <= 0) {
            throw new IllegalArgumentException("max concurrency must be > 0");
        }

        this.name = name;
        this.executor = executor;
        this.maxConcurrency = maxConcurrency;
        this.workQueue = workQueue;

        this.workerCount = new AtomicInteger(0);
        this.maxPendingSize = new AtomicInteger(0);
    }

    /**
     * create ConstrainedExecutorService
     */
    public static ConstrainedExecutorService create(String name, int maxConcurrent, int maxPending, Executor parent) {
        // The queue is bounded to maxPending, so create("x", 20, 150, parent) holds up to 150
        // waiting runnables and runs at most 20 at once; LinkedBlockingQueue rejects a capacity of
        // 0 or less with IllegalArgumentException.
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return (ConstrainedExecutorService) ipChange$k.ipc$dispatch("a.(Ljava/lang/String;IILjava/util/concurrent/Executor;)Lfliggyx/android/executor/ConstrainedExecutorService;", new Object[]{name, new Integer(maxConcurrent), new Integer(maxPending), parent});
        }
        return new ConstrainedExecutorService(name, maxConcurrent, parent, new LinkedBlockingQueue(maxPending));
    }

    /**
     * @param runnable runnable
     * @throws RejectedExecutionException RejectedExecutionException
     */
    @Override
    public void execute(Runnable runnable) {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            ipChange$k.ipc$dispatch("execute.(Ljava/lang/Runnable;)V", new Object[]{this, runnable});
            return;
        }

        if (runnable == null) {
            throw new NullPointerException("runnable parameter is null");
        }

        // offer does not block; when the bounded queue is full it returns false, and the runnable
        // is refused with RejectedExecutionException, which callers must handle.
        if (!workQueue.offer(runnable)) {
            // 队列已经满
            UniApi.getLogger().warn("ConstrainedExecutorService", name + " queue is full, size=" + workQueue.size());
            throw new RejectedExecutionException(name + " queue is full, size=" + workQueue.size());
        } else {
            // 队列还有空间
            int currentQueueSize = workQueue.size();

            int currentMaxPendingSize = maxPendingSize.get();
            // Only the thread whose compare-and-set wins logs the new maximum; a thread that loses
            // the race drops its update without retrying.
            if (currentQueueSize > currentMaxPendingSize &&
                    maxPendingSize.compareAndSet(currentMaxPendingSize, currentQueueSize)) {
                // if max pending size on queue is updated -- report that
                UniApi.getLogger().debug("ConstrainedExecutorService", name + ": max pending work in queue = " + currentQueueSize);
            }

            // add worker if necessary
            startWorkerIfNeeded();
        }
    }

    /**
     * start worker if needed
     */
    private void startWorkerIfNeeded() {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            ipChange$k.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }

        // Retry loop. For example, with maxConcurrency 20 and a count of 19, two threads may both
        // read 19; one sets 20 and submits a Worker, while the other fails, reads 20 on its next
        // pass and returns.
        while (true) {
            int currentWorkerCount = workerCount.get();
            if (currentWorkerCount >= maxConcurrency) {
                // worker already created
                return;
            }

            if (workerCount.compareAndSet(currentWorkerCount, 1 + currentWorkerCount)) {
                // allocated new worker
                UniApi.getLogger().debug("ConstrainedExecutorService", name + ": starting worker " + (1 + currentWorkerCount) + " of " + maxConcurrency);
                executor.execute(new Worker());
                return;
            } else {
                // race updating worker count -- retry
                UniApi.getLogger().debug("ConstrainedExecutorService", name + ": race in startWorkerIfNeeded; retrying");
            }
        }
    }

    @Override
    public void shutdown() {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            ipChange$k.ipc$dispatch("shutdown.()V", new Object[]{this});
            return;
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Runnable> shutdownNow() {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return (List) ipChange$k.ipc$dispatch("shutdownNow.()Ljava/util/List;", new Object[]{this});
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShutdown() {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return ((Boolean) ipChange$k.ipc$dispatch("isShutdown.()Z", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public boolean isTerminated() {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return ((Boolean) ipChange$k.ipc$dispatch("isTerminated.()Z", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    public boolean awaitTermination(long l, TimeUnit timeUnit) throws InterruptedException {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return ((Boolean) ipChange$k.ipc$dispatch("awaitTermination.(JLjava/util/concurrent/TimeUnit;)Z", new Object[]{this, new Long(l), timeUnit})).booleanValue();
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Runs at most one queued task and then exits; the polled task is kept so getTask can report
     * it to MonitorThreadPoolExecutor while it runs.
     */
    public class Worker implements Runnable {
        public transient static volatile IpChange $ipChange = null;

        static {
            ReportUtil.a(-2105509465);
            ReportUtil.a(-1390502639);
        }

        private Runnable task;

        @Override
        public void run() {
            IpChange ipChange$k = $ipChange;
            if (ipChange$k instanceof IpChange) {
                ipChange$k.ipc$dispatch("run.()V", new Object[]{this});
                return;
            }

            int newWorkerCount;
            try {
                // poll does not wait; it returns null when another worker has already taken the
                // task this worker was started for.
                task = workQueue.poll();
                if (task != null) {
                    task.run();
                } else {
                    UniApi.getLogger().debug("ConstrainedExecutorService", name + "%s: Worker has nothing to run");
                }
            } catch (Throwable e) {
                // The failure path does the same bookkeeping as a normal finish, so a throwing
                // task frees its slot and the queue keeps draining; the throwable is then rethrown
                // to the parent executor.
                newWorkerCount = workerCount.decrementAndGet();

                if (!workQueue.isEmpty()) {
                    startWorkerIfNeeded();
                } else {
                    UniApi.getLogger().debug("ConstrainedExecutorService", name + ": worker finished;" + newWorkerCount + " workers left");
                }

                throw e;
            }

            // The decrement must come before startWorkerIfNeeded: with maxConcurrency 1 the count
            // drops from 1 to 0, and the call can raise it back to 1 for the next task, whereas in
            // the other order the count would still be at the cap and nothing would start.
            newWorkerCount = workerCount.decrementAndGet();

            if (!workQueue.isEmpty()) {
                startWorkerIfNeeded();
            } else {
                UniApi.getLogger().debug("ConstrainedExecutorService", name + ": worker finished;" + newWorkerCount + " workers left");
            }
        }

        /**
         * Returns null before run has polled or when the poll found nothing.
         */
        public Runnable getTask() {
            IpChange ipChange$k = $ipChange;
            if (ipChange$k instanceof IpChange) {
                return (Runnable) ipChange$k.ipc$dispatch("a.()Ljava/lang/Runnable;", new Object[]{this});
            }
            return task;
        }
    }

    static {
        ReportUtil.a(-544693573);
    }
}
