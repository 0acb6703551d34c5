/*
 * Holds shared scheduling state: a weak-keyed, synchronized map from each Runnable to its Future,
 * and a static RunnableExecutor. It also holds a Handler on its own "NetbusTaskScheduler" thread,
 * started when the class loads. DefaultExecutor backs RunnableExecutor with a ThreadPoolExecutor.
 */
package com.tmall.wireless.netbus.util;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RunnableExecutorService {
    static {
        ReportUtil.a(1893757096);
    }

    /**
     * Entries drop once a task has no other strong reference; each single map call is
     * synchronized, but iteration needs a lock on the map.
     */
    static final Map<Runnable, Future<?>> futuresByTask = Collections.synchronizedMap(new WeakHashMap<>());
    static RunnableExecutor executor;

    private final static Handler handler;
    static {
        HandlerThread handlerThread = new HandlerThread("NetbusTaskScheduler");
        // Started first because getLooper() waits until the running thread has prepared its
        // looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private static class DefaultExecutor implements RunnableExecutor {
        static {
            ReportUtil.a(1601072664);
            ReportUtil.a(1688587597);
        }

        private static volatile ThreadPoolExecutor threadPool;
        private final static int cpuCount = Runtime.getRuntime().availableProcessors();
        /**
         * For 4 CPUs, core is 5 and max is (4 << 1) + 1 = 9; with the unbounded queue below,
         * threads above core are only added when the queue refuses a task.
         */
        private final static int corePoolSize = cpuCount + 1;
        private final static int maxPoolSize = (cpuCount << 1) + 1;

        public DefaultExecutor() {
            // threadPool is static, so each new DefaultExecutor replaces the pool all instances
            // share; idle threads above core exit after one minute.
            threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.MINUTES, new LinkedBlockingDeque<>());
        }

        @Override
        public Future<?> submit(@NonNull Runnable task) {
            return threadPool.submit(task);
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            threadPool.execute(runnable);
        }
    }

}
