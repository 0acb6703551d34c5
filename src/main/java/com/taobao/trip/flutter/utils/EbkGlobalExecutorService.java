/*
 * Provides one process-wide executor for background tasks. A lazily created singleton wraps a
 * fixed pool of 20 threads and an unbounded queue inside a ConstrainedExecutorService built with
 * the limits 20 and 150. execute hands each task to that wrapper and logs any task it rejects.
 * When $ipChange is set, each public call is handed to it instead.
 */
package com.taobao.trip.flutter.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.executor.ConstrainedExecutorService;
import com.taobao.trip.common.util.executor.MonitorThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class EbkGlobalExecutorService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2046379367);
    }

    /**
     * Backing pool, kept as a field so that a rejection can be logged with its running-thread
     * info.
     */
    private MonitorThreadPoolExecutor monitorExecutor;
    private ConstrainedExecutorService constrainedExecutor;

    private static EbkGlobalExecutorService instance = null;
    private static String poolName = EbkGlobalExecutorService.class.getSimpleName();
    private static int corePoolSize = 20;
    private static int maxPoolSize = 150;

    private EbkGlobalExecutorService() {
        // Core and maximum sizes are both corePoolSize (20), with zero keep-alive and an unbounded
        // LinkedBlockingQueue.
        monitorExecutor = new MonitorThreadPoolExecutor(corePoolSize, corePoolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        constrainedExecutor = ConstrainedExecutorService.newConstrainedExecutor(poolName, corePoolSize, maxPoolSize, monitorExecutor);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static EbkGlobalExecutorService getInstance() {
        if ($ipChange != null) {
            return (EbkGlobalExecutorService) $ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/utils/EbkGlobalExecutorService;", new Object[0]);
        }
        if (instance == null) {
            instance = new EbkGlobalExecutorService();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if ($ipChange != null) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/Runnable;)V", new Object[]{this, runnable});
            return;
        }
        if(constrainedExecutor!=null) {
            try {
                constrainedExecutor.execute(runnable);
            } catch (RejectedExecutionException e) {
                String threadinfo = monitorExecutor.getRunningThreadInfo();
                TLog.e(EbkGlobalExecutorService.class.getSimpleName(),threadinfo,e);
            }
        }
    }
}
