/*
 * Abstract entry point for task management: its static methods pass setup and instance lookup to
 * TaskManagerImpl, while subclasses implement enqueueing and creating task groups from tasks.
 */
package com.zenvelix.android.taskmanager;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class TaskManager {
    /**
     * Only forwards the executor to TaskManagerImpl.
     */
    public static void initialize(Executor executor) {
        TaskManagerImpl.initialize(executor);
    }

    /**
     * Returns TaskManagerImpl's instance, or throws IllegalStateException if that instance is
     * null.
     */
    public static TaskManager getInstance() {
        TaskManagerImpl manager = TaskManagerImpl.getInstance();
        if (manager == null) {
            throw new IllegalStateException("WorkManager is not initialized properly.  The most "
                    + "likely cause is that you disabled WorkManagerInitializer in your manifest "
                    + "but forgot to call WorkManager#initialize in your Application#onCreate or a "
                    + "ContentProvider.");
        } else {
            return manager;
        }
    }

    public abstract void enqueue(TaskGroup taskContinual);

    public abstract TaskGroup beginWith(List<Task> tasks);

    public abstract TaskGroup beginWith(Task... task);
}
