package com.taobao.trip.common.network.netcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Factory for the cache's background thread pools.
 */
public class ZenvelixCacheExecutor {
    public static transient volatile IpChange $ipChange = null;
    public static final int DEFAULT_MAX_POOL_SIZE = 5;
    public static final int DEFAULT_THREAD_POOL_SIZE = 3;
    public static final String ZENVELIX_CACHE_POOL_NAME = "zenvelix_cache_pool";

    static {
        ReportUtil.a(1249635267);
    }

    public static ThreadPoolExecutor createExecutor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ThreadPoolExecutor) ipChange.ipc$dispatch("createExecutor.()Ljava/util/concurrent/ThreadPoolExecutor;", new Object[0]);
        }
        // 3 core threads and a maximum of 5.
        return createExecutor(3, 5);
    }

    public static ThreadPoolExecutor createExecutor(int i, int i2) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ThreadPoolExecutor) ipChange.ipc$dispatch("createExecutor.(II)Ljava/util/concurrent/ThreadPoolExecutor;", new Object[]{new Integer(i), new Integer(i2)});
        }
        // The LinkedBlockingQueue is unbounded, so tasks wait in the queue once i threads are
        // busy. The pool never grows past i, and i2 and the zero keep-alive have no effect. i must
        // be at least 0 and i2 at least i and above 0, or the constructor throws.
        return new ThreadPoolExecutor(i, i2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), createThreadFactory(10, ZENVELIX_CACHE_POOL_NAME));
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        public static transient volatile IpChange $ipChange;
        private final int priority;
        private final String threadName;

        static {
            ReportUtil.a(2089016640);
            ReportUtil.a(-1938806936);
        }

        public DefaultThreadFactory(int i, String str) {
            this.priority = i;
            this.threadName = str;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (Thread) ipChange.ipc$dispatch("newThread.(Ljava/lang/Runnable;)Ljava/lang/Thread;", new Object[]{this, runnable});
            }
            // Every thread gets the same name. Priority must be within 1..10 or setPriority
            // throws, and 10 is Thread.MAX_PRIORITY.
            Thread thread = new Thread(runnable);
            thread.setName(this.threadName);
            thread.setPriority(this.priority);
            return thread;
        }
    }

    public static ThreadFactory createThreadFactory(String str) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ThreadFactory) ipChange.ipc$dispatch("createThreadFactory.(Ljava/lang/String;)Ljava/util/concurrent/ThreadFactory;", new Object[]{str});
        }
        // Always uses priority 10.
        return new DefaultThreadFactory(10, str);
    }

    public static ThreadFactory createThreadFactory(int i, String str) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ThreadFactory) ipChange.ipc$dispatch("createThreadFactory.(ILjava/lang/String;)Ljava/util/concurrent/ThreadFactory;", new Object[]{new Integer(i), str});
        }
        return new DefaultThreadFactory(i, str);
    }
}
