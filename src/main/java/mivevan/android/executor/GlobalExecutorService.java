/*
 * Lazily created, process-wide Executor. Each command passes through a ConstrainedExecutorService
 * that allows 20 running and 150 waiting tasks, and its workers run on a MonitorThreadPoolExecutor
 * with 20 threads. A full queue does not surface to the caller: the command is dropped, and an
 * error is logged together with a dump of the tasks currently running.
 */
package mivevan.android.executor;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 全局 ExecutorService ,最大并发数量是20.
 */
public class GlobalExecutorService implements Executor {
    public transient static volatile IpChange $ipChange = null;

    private static GlobalExecutorService instance;

    // 统计线程池执行时长
    private final MonitorThreadPoolExecutor monitorPool;
    // 控制线程池并发数量
    private final ConstrainedExecutorService constrainedService;

    private GlobalExecutorService() {
        int maxConcurrent = 20;

        // Core and maximum size are both 20, and the queue is unbounded, so a Worker submitted
        // while all 20 threads are still busy waits there instead of being rejected.
        monitorPool = new MonitorThreadPoolExecutor(maxConcurrent, maxConcurrent, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        constrainedService = ConstrainedExecutorService.create("GlobalExecutorService", maxConcurrent, 150, monitorPool);
    }

    /**
     * 获取全局实例
     */
    public synchronized static GlobalExecutorService getInstance() {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return (GlobalExecutorService) ipChange$k.ipc$dispatch("a.()Lfliggyx/android/executor/GlobalExecutorService;", new Object[0]);
        }

        if (instance == null) {
            instance = new GlobalExecutorService();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            ipChange$k.ipc$dispatch("execute.(Ljava/lang/Runnable;)V", new Object[]{this, command});
            return;
        }

        if (constrainedService != null) {
            try {
                constrainedService.execute(command);
            } catch (RejectedExecutionException e) {
                String info = monitorPool.dumpTasks();
                UniApi.getLogger().error(GlobalExecutorService.class.getSimpleName(), info, e);
            }
        }
    }

    static {
        ReportUtil.a(1775410000);
        ReportUtil.a(2095468555);
    }
}
