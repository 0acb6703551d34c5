/*
 * Provides one shared Executor that sends every task through a ConstrainedExecutorService built
 * over a fixed-size MonitorThreadPoolExecutor. getInstance lazily creates the single instance
 * under the class lock, and execute hands each runnable to the constrained layer. If that layer
 * throws RejectedExecutionException, execute logs the monitor's snapshot of running tasks and does
 * not rethrow.
 */
package com.taobao.trip.common.util.executor;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class GlobalExecutorService implements Executor {
    public static transient volatile IpChange $ipChange;
    private static String name = "GlobalExecutorService";

    private static GlobalExecutorService instance;

    private static int poolSize = 20;
    private static int maxConcurrency = 150;

    private ConstrainedExecutorService constrainedExecutor;
    private MonitorThreadPoolExecutor monitorExecutor;

    static {
        ReportUtil.a(-440328445);
        ReportUtil.a(2095468555);
    }

    private GlobalExecutorService() {
        // Core and maximum sizes are both poolSize (20) with zero keep-alive, so the pool keeps a
        // fixed 20 threads. The no-argument LinkedBlockingQueue has Integer.MAX_VALUE capacity, so
        // extra work waits in the queue rather than adding threads.
        monitorExecutor = new MonitorThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue());
        constrainedExecutor = ConstrainedExecutorService.newConstrainedExecutor(name, poolSize, maxConcurrency, monitorExecutor);
    }

    /**
     * Being synchronized makes concurrent first calls build only one instance.
     */
    public static synchronized GlobalExecutorService getInstance() {
        IpChange ipChange = $ipChange;
        // When $ipChange is set, both public methods pass the call and their arguments to
        // ipc$dispatch and skip their own body.
        if (ipChange instanceof IpChange) {
            return (GlobalExecutorService) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/util/executor/GlobalExecutorService;", new Object[0]);
        }
        if (instance == null) {
            instance = new GlobalExecutorService();
        }
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("execute.(Ljava/lang/Runnable;)V", new Object[]{this, runnable});
        } else if (constrainedExecutor != null) {
            try {
                constrainedExecutor.execute(runnable);
            } catch (RejectedExecutionException e) {
                String msg = monitorExecutor.getRunningThreadInfo();
                TLog.e(GlobalExecutorService.class.getSimpleName(), msg, e);
            }
        }
    }
}
