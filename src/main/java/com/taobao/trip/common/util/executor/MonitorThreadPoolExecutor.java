/*
 * Extends ThreadPoolExecutor to time each task. beforeExecute stores the runnable, its worker
 * thread and its start time in a concurrent map. afterExecute reads that entry, logs the elapsed
 * milliseconds, reports tasks that took over 2000 ms to an AppMonitor counter, and removes the
 * entry. getRunningThreadInfo walks the same map to list tasks still in flight, with their thread
 * state and age, as a JSON string. describeRunnable names tasks for both paths, unwrapping
 * ConstrainedExecutorService.Worker and preferring a FusionMessage's service/actor.
 */
package com.taobao.trip.common.util.executor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.FusionMessageHandler;
import com.taobao.trip.common.util.TLog;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorThreadPoolExecutor extends ThreadPoolExecutor {
    public static transient volatile IpChange $ipChange;
    /**
     * Written by worker threads in beforeExecute and afterExecute, and read by any caller of
     * getRunningThreadInfo, hence a ConcurrentHashMap.
     */
    private Map<Runnable, RunnableInfo> runnableInfos;

    static {
        ReportUtil.a(-2082245641);
    }

    public MonitorThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.runnableInfos = new ConcurrentHashMap();
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        IpChange ipChange = $ipChange;
        // As in the other methods here, a set $ipChange diverts the call to ipc$dispatch and skips
        // the local bookkeeping.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("beforeExecute.(Ljava/lang/Thread;Ljava/lang/Runnable;)V", new Object[]{this, t, r});
            return;
        }
        // Runs on the worker thread just before the task body, so startTime is wall-clock time at
        // the start of execution, not at submission.
        this.runnableInfos.put(r, new RunnableInfo(r, t, System.currentTimeMillis()));
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("afterExecute.(Ljava/lang/Runnable;Ljava/lang/Throwable;)V", new Object[]{this, r, t});
            return;
        }
        // ThreadPoolExecutor also calls afterExecute when the task threw (t is then non-null), so
        // failed tasks are timed too.
        RunnableInfo runnableInfo = this.runnableInfos.get(r);
        if (runnableInfo != null) {
            long delta = System.currentTimeMillis() - runnableInfo.startTime;
            String runnableName = describeRunnable(runnableInfo.runnable);
            TLog.i(MonitorThreadPoolExecutor.class.getSimpleName(), String.format("use time: %d, %s", delta, runnableName));
            // Strictly greater than: a task started at 1000 and finished at 3500 (delta 2500) is
            // counted, while one taking exactly 2000 ms is only logged.
            if (delta > 2000) {
                AppMonitor.Counter.a("common", "threadpool", runnableName, delta);
            }
        }
        // Removal runs even without an entry, so finished tasks never remain in the map or in
        // getRunningThreadInfo output.
        this.runnableInfos.remove(r);
    }

    public String getRunningThreadInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getRunningThreadInfo.()Ljava/lang/String;", new Object[]{this});
        }
        JSONArray array = new JSONArray();
        for (RunnableInfo runnableInfo : this.runnableInfos.values()) {
            long delta = System.currentTimeMillis() - runnableInfo.startTime;
            // Each element reads name:STATE:ms, for example "name:BLOCKED:300" for a task that
            // started 300 ms ago on a thread currently blocked.
            array.add(String.format("%s:%s:%d", describeRunnable(runnableInfo.runnable), runnableInfo.thread.getState().name(), delta));
        }
        return array.toJSONString();
    }

    /**
     * Naming order: service/actor of a Worker's FusionMessageHandler, then the wrapped runnable's
     * class name, then the runnable's own class name when it is not a Worker or wraps null.
     */
    private String describeRunnable(Runnable r) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/Runnable;)Ljava/lang/String;", new Object[]{this, r});
        } else if (r instanceof ConstrainedExecutorService.Worker) {
            ConstrainedExecutorService.Worker worker = (ConstrainedExecutorService.Worker) r;
            if (worker.getRunnable() != null) {
                Runnable runnable = worker.getRunnable();
                if (runnable instanceof FusionMessageHandler) {
                    FusionMessageHandler fusionMessageHandler = (FusionMessageHandler) runnable;
                    if (fusionMessageHandler.getFusionMessage() != null) {
                        FusionMessage fusionMessage = fusionMessageHandler.getFusionMessage();
                        return fusionMessage.getService() + "/" + fusionMessage.getActor();
                    }
                }
                return runnable.getClass().getName();
            }
        }
        return r.getClass().getName();
    }

    /**
     * Inner record holding one in-flight task, created in beforeExecute and discarded in
     * afterExecute.
     */
    public class RunnableInfo {
        public static transient volatile IpChange $ipChange;
        public Runnable runnable;
        public long startTime;
        public Thread thread;

        static {
            ReportUtil.a(-925955816);
        }

        public RunnableInfo(Runnable r, Thread t, long startTime2) {
            this.runnable = r;
            this.thread = t;
            this.startTime = startTime2;
        }
    }
}
