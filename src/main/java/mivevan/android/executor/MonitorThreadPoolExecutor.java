/*
 * ThreadPoolExecutor that times each task. beforeExecute stores the runnable, its thread and its
 * start time in a concurrent map. afterExecute logs the elapsed milliseconds and the task's class
 * name, then removes the entry. dumpTasks formats the entries still present, which are the tasks
 * currently running. getRunnableName reports the class of the task a
 * ConstrainedExecutorService.Worker carries instead of the Worker itself.
 */
package mivevan.android.executor;

import com.alibaba.fastjson.JSONArray;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorThreadPoolExecutor extends ThreadPoolExecutor {
    public transient static volatile IpChange $ipChange = null;

    /**
     * Written and removed from many pool threads at once, hence ConcurrentHashMap; entries are
     * keyed by the runnable instance.
     */
    private Map<Runnable, RunnableInfo> runnableInfos = new ConcurrentHashMap<Runnable, RunnableInfo>();

    public MonitorThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            ipChange$k.ipc$dispatch("beforeExecute.(Ljava/lang/Thread;Ljava/lang/Runnable;)V", new Object[]{this, t, r});
            return;
        }
        // Runs on thread t just before r starts, so startTime marks the start of execution, not
        // the time r was queued.
        runnableInfos.put(r, new RunnableInfo(r, t, System.currentTimeMillis()));

    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            ipChange$k.ipc$dispatch("afterExecute.(Ljava/lang/Runnable;Ljava/lang/Throwable;)V", new Object[]{this, r, t});
            return;
        }
        // If r started at 1000 ms and finishes at 1250 ms, this logs "use time: 250, " followed by
        // the class name; when no entry exists nothing is logged, but remove still runs.
        RunnableInfo runnableInfo = runnableInfos.get(r);
        if (runnableInfo != null) {
            long useTime = System.currentTimeMillis() - runnableInfo.startTime;
            String className = getRunnableName(runnableInfo.runnable);
            UniApi.getLogger().info(MonitorThreadPoolExecutor.class.getSimpleName(), String.format("use time: %d, %s", useTime, className));
        }
        runnableInfos.remove(r);
    }

    public String dumpTasks() {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return (String) ipChange$k.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        JSONArray jsonArray = new JSONArray();
        Iterator<RunnableInfo> iterator = runnableInfos.values().iterator();
        while (iterator.hasNext()) {
            RunnableInfo runnableInfo = iterator.next();
            // Each entry becomes name:threadState:elapsedMs, for example
            // "com.example.Task:RUNNABLE:3200"; iterating a ConcurrentHashMap does not throw if
            // tasks start or finish during the dump, but those tasks may or may not appear.
            long userTime = System.currentTimeMillis() - runnableInfo.startTime;

            String msg = String.format("%s:%s:%d", getRunnableName(runnableInfo.runnable), runnableInfo.thread.getState().name(),
                    userTime);
            jsonArray.add(msg);
        }

        return jsonArray.toJSONString();
    }

    private String getRunnableName(Runnable r) {
        IpChange ipChange$k = $ipChange;
        if (ipChange$k instanceof IpChange) {
            return (String) ipChange$k.ipc$dispatch("a.(Ljava/lang/Runnable;)Ljava/lang/String;", new Object[]{this, r});
        }
        // When a Worker has not polled yet or found the queue empty, getTask is null and the
        // Worker's own class name is reported.
        if (r instanceof ConstrainedExecutorService.Worker) {
            ConstrainedExecutorService.Worker worker = (ConstrainedExecutorService.Worker) r;
            if (worker.getTask() != null) {
                r = worker.getTask();
            }
        }
        return r.getClass().getName();
    }

    /**
     * Plain holder that beforeExecute fills once per execution and that afterExecute and dumpTasks
     * read.
     */
    public class RunnableInfo {
        public transient static volatile IpChange $ipChange = null;

        static {
            ReportUtil.a(-1840902037);
        }

        public Runnable runnable;
        public Thread thread;
        public long startTime;

        public RunnableInfo(Runnable runnable, Thread thread, long startTime) {
            this.runnable = runnable;
            this.thread = thread;
            this.startTime = startTime;
        }
    }

    static {
        ReportUtil.a(1863582148);
    }
}
