/*
 * Holds the single task manager, which creates root groups and hands each enqueued group to a
 * TaskProcessor built with the executor chosen when the instance is first created.
 */
package com.zenvelix.android.taskmanager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

public class TaskManagerImpl extends TaskManager {

    private static TaskManagerImpl instance;

    private static final Object lock = new Object();

    private TaskProcessor processor;

    private TaskManagerImpl(Executor executor) {
        processor = new TaskProcessor(executor);
    }

    public static TaskManagerImpl getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new TaskManagerImpl(null);
            }
            return instance;
        }
    }

    /**
     * Takes effect only if no instance exists yet; getInstance alone creates one with a null
     * executor, so the processor then uses the library's default async pool.
     */
    public static void initialize(Executor executor) {
        synchronized (lock) {
            if (null == instance) {
                instance = new TaskManagerImpl(executor);
            }
        }
    }

    @Override
    public TaskGroup beginWith(Task... tasks) {
        return beginWith(Arrays.asList(tasks));
    }

    @Override
    public void enqueue(final TaskGroup taskContinual) {
        // Scheduling runs off the caller's thread on the default async pool, not the configured
        // executor, and the returned future is not kept.
        CompletableFuture.supplyAsync(new Supplier<Object>() {
            @Override
            public Object get() {
                processor.process(taskContinual);
                return null;
            }
        });

    }

    @Override
    public TaskGroup beginWith(List<Task> tasks) {
        return new TaskGroupImpl(this, tasks);
    }

}
