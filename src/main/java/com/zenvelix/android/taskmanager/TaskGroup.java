/*
 * Abstract node of a task graph: a group holds tasks that belong together plus its parent groups.
 * The static factories make groups through the TaskManager singleton or merge existing groups.
 * getOutput and getTransData build a group's incoming data by merging, across every task of every
 * parent group, outputs and ITransParams transfer maps keyed by task name. Chaining and enqueueing
 * are left to subclasses.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于串联 Task
 */
public abstract class TaskGroup {

    protected TaskManager mTaskManager;

    public static TaskGroup beginWith(Task task) {
        return TaskManager.getInstance().beginWith(task);
    }

    /**
     * This delegates to the first group's combineInternal, so an empty list throws
     * IndexOutOfBoundsException; the varargs form does the same with an empty array.
     */
    public static TaskGroup combine(List<TaskGroup> groups){
        return groups.get(0).combineInternal(groups);
    }

    public static TaskGroup combine(TaskGroup... groups){
        return groups[0].combineInternal(Arrays.asList(groups));
    }

    public static TaskGroup combine(Task... tasks){
        return TaskManager.getInstance().beginWith(tasks);
    }

    /**
     * volatile, so a change such as END from setTaskEnd is seen by other threads; starts as IDLE.
     */
    protected volatile TaskGroupState mState = TaskGroupState.IDLE;

    protected List<Task> mTasks;

    protected List<TaskGroup> mParents;

    protected ChainTask taskEndCallback;

    protected Map<String, Bundle> mTransferData;

    protected Map<String, Bundle> mOutput;

    /**
     * 收集父 group 中各 task 的 output，以 task 名为 key
     */
    public Map<String, Bundle> getOutput() {
        // The map is reused across calls. Each call adds or overwrites entries, a later parent
        // wins on a shared task name, and old entries stay even after a task's output becomes
        // null.
        if (mOutput == null) {
            mOutput = new HashMap<>();
        }
        if (mParents != null && mParents.size() > 0) {
            for (TaskGroup group : mParents) {
                if (group.getTasks() != null && group.getTasks().size() > 0) {
                    for (Task task : group.getTasks()) {
                        if (task.getOutput() != null) {
                            mOutput.put(task.getTaskName(), task.getOutput());
                        }
                    }
                }
            }
        }
        return mOutput;
    }

    public List<TaskGroup> getParents() {
        return mParents;
    }


    public List<Task> getTasks() {
        return mTasks;
    }


    public Map<String, Bundle> getTransData() {

        if (mTransferData == null) {
            mTransferData = new HashMap<>();
        }
        if (mParents != null && mParents.size() > 0) {
            for (TaskGroup group : mParents) {
                if (group.getTasks() != null && group.getTasks().size() > 0) {
                    for (Task task : group.getTasks()) {
                        // Only ITransParams tasks such as ChainTask contribute. putAll merges
                        // whole maps, so an equal key from a later task overwrites an earlier one.
                        if (task instanceof ITransParams) {
                            if (((ITransParams) task).getTransferData() != null) {
                                mTransferData.putAll(((ITransParams) task).getTransferData());
                            }
                        }
                    }
                }
            }
        }
        return mTransferData;
    }

    public void setTaskEnd() {
        this.mState = TaskGroupState.END;
    }

    protected abstract void addParent(TaskGroup group);

    protected abstract TaskGroup combineInternal(List<TaskGroup> groups);

    public  abstract void enqueue();

    public abstract void enqueueWithEnd(ChainTask task);

    public abstract TaskGroup setEndCallback(ChainTask task);

    public final TaskGroup then(Task task){
        // Collections.singletonList is immutable, so then(List) implementations must not add to
        // the list they receive.
        return then(Collections.singletonList(task));

    }
    public  abstract TaskGroup then(Task... tasks);

    public abstract TaskGroup then(List<Task> tasks);

    public abstract void then(TaskGroup... group);


    public abstract TaskGroup then(TaskGroup group);
}
