/*
 * Thread pool for safe-mode work with exactly two threads, named from the "SafeMode #" prefix and
 * a counter, and room for 1024 queued tasks. When the queue is full, CallerRunsPolicy runs the
 * task on the submitting thread. The 1 s keep-alive never applies because the core and maximum
 * sizes are equal. execute only delegates.
 */
package mivevan.android.safemode.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.bridge.CounterStrings;
import app.bridge.PrefixedBuilderFactory;

public class Excutor extends ThreadPoolExecutor {


    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            StringBuilder builder = PrefixedBuilderFactory.newBuilder("SafeMode #");
            String threadName = CounterStrings.appendNext(threadNumber, builder);
            return new Thread(r, threadName);
        }
    };

    public Excutor() {
        super(2, 2,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                threadFactory,
                new CallerRunsPolicy());
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }
}
