/*
 * Lazily builds one TaskExecutor and one shared Handler2Executor, and reschedule swaps a pending
 * scheduled task for a new one that runs after a delay. Both statics are set together inside
 * getInstance. Before that runs, handlerExecutor is null, so reschedule hands back the old task
 * through its catch.
 */
package com.ta.audid.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.ScheduledFuture;

public class TaskExecutor {
    public static transient volatile IpChange $ipChange;
    private static TaskExecutor instance;
    private static Handler2Executor handlerExecutor;

    static {
        ReportUtil.a(-1361426226);
    }

    /**
     * The synchronized method and the inner block take the same class lock, so the first-call
     * creation happens at most once.
     */
    public static synchronized TaskExecutor getInstance() {
        TaskExecutor taskExecutor;
        synchronized (TaskExecutor.class) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                taskExecutor = (TaskExecutor) ipChange.ipc$dispatch("a.()Lcom/ta/audid/utils/TaskExecutor;", new Object[0]);
            } else {
                if (instance == null) {
                    handlerExecutor = new Handler2Executor();
                    instance = new TaskExecutor();
                }
                taskExecutor = instance;
            }
        }
        return taskExecutor;
    }

    public final ScheduledFuture reschedule(ScheduledFuture task, Runnable runnable, long delay) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            try {
                // Only a still-pending task is cancelled, with interruption; a null or finished
                // task is left alone.
                if (!(task == null || task.isDone())) {
                    task.cancel(true);
                }
                return handlerExecutor.schedule(runnable, delay);
            } catch (Exception e) {
                // Any failure returns the old task, which may already have been cancelled above.
                return task;
            }
        } else {
            return (ScheduledFuture) ipChange.ipc$dispatch("a.(Ljava/util/concurrent/ScheduledFuture;Ljava/lang/Runnable;J)Ljava/util/concurrent/ScheduledFuture;", new Object[]{this, task, runnable, Long.valueOf(delay)});
        }
    }
}
