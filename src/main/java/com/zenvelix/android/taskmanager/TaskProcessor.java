/*
 * Runs a group graph as CompletableFutures. scheduleGroup walks from the enqueued group up through
 * its parents and gives each group one future, which starts only after all its parents' futures
 * finish. process then waits for every one of them before it fires the end callback. Each group's
 * step is a GroupWrapper built with this processor. process(List) runs a batch of tasks in
 * parallel, applies per-task timeouts and blocks until all are done.
 */
package com.zenvelix.android.taskmanager;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Function;

public class TaskProcessor {

    private Executor executor;


    public TaskProcessor(Executor executor) {
        this.executor = executor;
    }

    /**
     * relationMap keeps one future per group, so a group reached through several children, as
     * after combine, is scheduled once and all of those children wait on the same future.
     */
    private CompletableFuture scheduleGroup(TaskGroup group, Map<TaskGroup, CompletableFuture> relationMap) {

        if (relationMap.containsKey(group)) {
            return relationMap.get(group);
        }
        CompletableFuture currentFuture;
        List<TaskGroup> parents = group.getParents();
        if (parents != null && parents.size() > 0) {
            CompletableFuture[] futures = new CompletableFuture[parents.size()];
            for (int idx = 0; idx < parents.size(); idx++) {
                futures[idx] = scheduleGroup(parents.get(idx), relationMap);
            }
            currentFuture = chainFunction(new GroupWrapper(group, this), futures);
            relationMap.put(group, currentFuture);
        } else {
            currentFuture = chainFunction(new GroupWrapper(group, this));
            relationMap.put(group, currentFuture);
        }
        return currentFuture;
    }

    private CompletableFuture chainFunction(Function function, CompletableFuture... other) {
        // allOf with no futures is already complete, so a root group starts at once.
        return executor != null ? CompletableFuture.allOf(other).thenApplyAsync(function, executor)
                : CompletableFuture.allOf(other).thenApplyAsync(function);
    }

    public void process(final TaskGroup taskContinual) {

        Map<TaskGroup, CompletableFuture> relationMap = new HashMap<TaskGroup, CompletableFuture>();

        scheduleGroup(taskContinual, relationMap);

        // The end step waits on every future in the graph, including all ancestors, not only the
        // enqueued group's.
        CompletableFuture[] futures = new CompletableFuture[relationMap.values().size()];
        relationMap.values().toArray(futures);

        chainFunction(new Function<Void, Object>() {
            @Override
            public Object apply(Void aVoid) {
                taskContinual.setTaskEnd();
                // taskEndCallback is read only now, so a callback stored while the graph was
                // running is still called.
                if (taskContinual.taskEndCallback != null) {
                    if (taskContinual.getOutput() != null) {
                        taskContinual.taskEndCallback.setInput(taskContinual.getOutput());
                    }
                    if (taskContinual.getTransData() != null) {
                        taskContinual.taskEndCallback.setTransferData(taskContinual.getTransData());
                    }
                    taskContinual.taskEndCallback.doWork(taskContinual.getOutput());
                }
                return null;
            }
        }, futures);
    }


    public void process(List<Pair<Task, TaskWrapper>> taskWrapperList) {
        CompletableFuture[] futures = new CompletableFuture[taskWrapperList.size()];
        Map<CompletableFuture, Task> map = new HashMap<CompletableFuture, Task>();
        long start = System.nanoTime();
        for (int idx = 0; idx < taskWrapperList.size(); idx++) {
            CompletableFuture task;
            TaskWrapper wrapper = taskWrapperList.get(idx).second;
            Task rt = taskWrapperList.get(idx).first;
            wrapper.setEqueuedTask(rt);
            if (executor != null) {
                task = CompletableFuture.runAsync(wrapper, executor);
            } else {
                task = CompletableFuture.runAsync(wrapper);
            }
            futures[idx] = task;
            if (rt.getTimeout() != null) {
                map.put(task, rt);
            }

        }
        // Timed tasks are waited on one after another, in hash order. Each timeout is measured
        // from when the tasks were started.
        if (map.size() > 0) {
            Set<CompletableFuture> set = map.keySet();
            for (CompletableFuture ft : set) {
                Task task = map.get(ft);
                try {
                    // The timeout pair gives an amount and a unit. For example, (2, SECONDS) with
                    // 0.5 s elapsed leaves 1.5e9 ns. If the remainder is zero or negative and the
                    // task is not done, get throws TimeoutException at once.
                    long remaining = task.getTimeout().second.toNanos(task.getTimeout().first)
                            - (System.nanoTime() - start);
                    ft.get(remaining, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // Reported by the wait on all tasks below.
                } catch (TimeoutException e) {
                    // The future is not cancelled, so the wait below still blocks until this task
                    // finishes.
                    task.mTaskTimeout.onTimeoutException();
                }
            }

        }
        try {
            // A task failure surfaces here as an ExecutionException and is only logged.
            CompletableFuture.allOf(futures).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

}
