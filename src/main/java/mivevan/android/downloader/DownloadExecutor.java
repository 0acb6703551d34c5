/*
 * Gives the downloader library a fixed-size thread pool through its ThreadExecutor interface. The
 * constructor sizes the pool to the processor count with an unbounded deque as its queue. The
 * nested factory creates the threads, naming each with a shared prefix and a counter. Both execute
 * and postDelayed hand work straight to this one pool.
 */
package mivevan.android.downloader;

import com.taobao.downloader.adpater.ThreadExecutor;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadExecutor implements ThreadExecutor {

    private final ThreadPoolExecutor executor;

    public DownloadExecutor() {
        int processors = Runtime.getRuntime().availableProcessors();

        // Core and maximum sizes are equal, and the queue is unbounded, so extra tasks wait in the
        // queue rather than adding threads.
        executor = new ThreadPoolExecutor(processors, processors, 30, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new DownloadExecutor.Factory("downloader"));

        // Lets idle core threads end after the 30-second keep-alive, so a pool with no work can
        // shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable, boolean flag) {
        // The flag argument has no effect; every task goes to the same pool.
        executor.execute(runnable);
    }

    // The delay is not applied; the task runs as soon as a thread is free.
    @Override
    public void postDelayed(Runnable runnable, long delay) {
        executor.execute(runnable);
    }

    private static class Factory implements ThreadFactory {
        AtomicInteger counter = new AtomicInteger(0);

        String prefix;

        Factory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // incrementAndGet returns the new count starting at 1, so threads are named
            // downloader1, downloader2 and so on.
            Thread thread = new Thread(r, prefix + counter.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
