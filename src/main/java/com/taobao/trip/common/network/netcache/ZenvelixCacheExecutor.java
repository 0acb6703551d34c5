/*
 * Creates thread pools for the cache work, and every thread in them gets the name
 * zenvelix_cache_pool and a fixed priority. createExecutor() delegates to createExecutor(int, int)
 * with 3 core and 5 maximum threads, the same values as DEFAULT_THREAD_POOL_SIZE and
 * DEFAULT_MAX_POOL_SIZE. The pool takes its threads from a DefaultThreadFactory at
 * Thread.MAX_PRIORITY.
 */
package com.taobao.trip.common.network.netcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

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
        return createExecutor(3, 5);
    }

    public static ThreadPoolExecutor createExecutor(int corePoolSize, int maximumPoolSize) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ThreadPoolExecutor) ipChange.ipc$dispatch("createExecutor.(II)Ljava/util/concurrent/ThreadPoolExecutor;", new Object[]{new Integer(corePoolSize), new Integer(maximumPoolSize)});
        }
        // The LinkedBlockingQueue is unbounded, so tasks wait in the queue once corePoolSize threads are
        // busy. The pool never grows past corePoolSize, and maximumPoolSize and the zero keep-alive have no effect. corePoolSize must
        // be at least 0 and maximumPoolSize at least corePoolSize and above 0, or the constructor throws.
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), createThreadFactory(Thread.MAX_PRIORITY, ZENVELIX_CACHE_POOL_NAME));
    }

    /**
     * Gives every thread it creates the same name and priority, so pool threads cannot be told
     * apart by name.
     */
    public static class DefaultThreadFactory implements ThreadFactory {
        public static transient volatile IpChange $ipChange;
        private final int priority;
        private final String threadName;

        static {
            ReportUtil.a(2089016640);
            ReportUtil.a(-1938806936);
        }

        public DefaultThreadFactory(int priority, String threadName) {
            this.priority = priority;
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (Thread) ipChange.ipc$dispatch("newThread.(Ljava/lang/Runnable;)Ljava/lang/Thread;", new Object[]{this, runnable});
            }
            // The new thread takes its thread group and daemon status from the thread that calls
            // newThread.
            Thread thread = new Thread(runnable);
            thread.setName(this.threadName);
            // setPriority throws IllegalArgumentException for values outside Thread.MIN_PRIORITY
            // to Thread.MAX_PRIORITY, and lowers the value to the thread group's maximum if that
            // is smaller.
            thread.setPriority(this.priority);
            return thread;
        }
    }

    public static ThreadFactory createThreadFactory(String threadName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ThreadFactory) ipChange.ipc$dispatch("createThreadFactory.(Ljava/lang/String;)Ljava/util/concurrent/ThreadFactory;", new Object[]{threadName});
        }
        // Always uses the maximum priority.
        return new DefaultThreadFactory(Thread.MAX_PRIORITY, threadName);
    }

    /**
     * The priority is not checked here, so a bad value fails only when the first thread is
     * created.
     */
    public static ThreadFactory createThreadFactory(int priority, String threadName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ThreadFactory) ipChange.ipc$dispatch("createThreadFactory.(ILjava/lang/String;)Ljava/util/concurrent/ThreadFactory;", new Object[]{new Integer(priority), threadName});
        }
        return new DefaultThreadFactory(priority, threadName);
    }
}
