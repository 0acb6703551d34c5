/*
 * Builds and runs a graph of task groups. then() links a child group to a parent,
 * combineInternal() joins several groups under one placeholder merge group, and enqueue() hands a
 * group to the task manager. Each link also registers the parent's tasks on the child's ChainTasks
 * through attachParentTasks. An end callback either waits for the run or, once the state is END,
 * runs at once on the caller's thread.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TaskGroupImpl extends TaskGroup {

    public TaskGroupImpl(TaskManager taskManager) {
        this.mTaskManager = taskManager;
    }

    /**
     * Used by then(): the new group's only parent is the given one, and its ChainTasks are linked
     * to that parent's tasks at once.
     */
    public TaskGroupImpl(TaskManager taskManager, List<Task> tasks, TaskGroup parent) {
        this.mTasks = tasks;
        this.mTaskManager = taskManager;
        if (mParents == null) {
            this.mParents = new ArrayList<TaskGroup>();
        }
        this.mParents.add(parent);

        attachParentTasks(parent);
    }

    public TaskGroupImpl(TaskManager taskManager, List<Task> tasks) {
        this.mTasks = tasks;
        this.mTaskManager = taskManager;

    }

    /**
     * Non-ChainTasks and parents with no tasks are skipped. For a merge parent, whose first task
     * is named merge, the task list of each of its own parents is added instead, so a task after a
     * merge is linked to the merged groups rather than to the placeholder.
     */
    private void attachParentTasks(TaskGroup parent) {
        if (mTasks != null && mTasks.size() > 0) {
            for (Task task : mTasks) {
                if (task instanceof ChainTask
                        && parent.getTasks() != null && parent.getTasks().size() > 0) {
                    // A merge group passes on the tasks of its own parents instead of its placeholder task.
                    if (parent.getTasks().get(0) != null
                            && "merge".equals(parent.getTasks().get(0).getTaskName())) {
                        if (parent.getParents() != null && parent.getParents().size() > 0) {
                            for (int idx = 0; idx < parent.getParents().size(); idx++) {
                                ((ChainTask) task).addParent(parent.getParents().get(idx).getTasks());
                            }
                        }
                    } else {
                        ((ChainTask) task).addParent(parent.getTasks());
                    }
                }
            }
        }
    }

    @Override
    protected TaskGroup combineInternal(List<TaskGroup> taskContinualList) {
        Task task;

        // The placeholder type follows the first task of the first group, so the list and that
        // group must not be empty. The ChainTask placeholder sets an empty Bundle as output, which
        // keeps TaskWrapper from storing its null return.
        if (taskContinualList.get(0).getTasks().get(0) instanceof ChainTask) {
            task = new ChainTask("merge") {
                @Override
                public Bundle doWork(Map<String, Bundle> inputs) {
                    setOutput(new Bundle());
                    return null;
                }
            };
        } else {
            task = new Task("merge") {
                @Override
                public Bundle doWork(Map<String, Bundle> inputs) {
                    return null;
                }
            };
        }

        // Each combined group becomes a parent, so the processor runs the merge only after all of
        // them finish.
        TaskGroup merge = new TaskGroupImpl(mTaskManager, Collections.singletonList(task));
        for (TaskGroup taskContinual : taskContinualList) {
            merge.addParent(taskContinual);
        }
        return merge;
    }

    @Override
    public void enqueue() {
        if (mState == TaskGroupState.IDLE) {
            mState = TaskGroupState.RUNNING;
        }
        mTaskManager.enqueue(this);
    }

    @Override
    public void enqueueWithEnd(ChainTask callback) {
        this.taskEndCallback = callback;

        if (mState == TaskGroupState.IDLE) {
            mState = TaskGroupState.RUNNING;
        } else if (mState == TaskGroupState.RUNNING) {
            return;
        } else if (mState == TaskGroupState.END) {
            // A finished group runs the callback right away on this thread with its stored output
            // and transfer data.
            if (((TaskGroup) this).getOutput() != null) {
                callback.setInput(((TaskGroup) this).getOutput());
            }
            if (((TaskGroup) this).getTransData() != null) {
                callback.setTransferData(((TaskGroup) this).getTransData());
            }
            callback.doWork(((TaskGroup) this).getOutput());
            return;
        }
        mTaskManager.enqueue(this);
    }

    @Override
    public TaskGroup setEndCallback(ChainTask callback) {
        this.taskEndCallback = callback;
        // Unlike enqueueWithEnd, this never enqueues; an unfinished group's callback waits for a
        // run.
        if (mState == TaskGroupState.END) {
            if (((TaskGroup) this).getOutput() != null) {
                callback.setInput(((TaskGroup) this).getOutput());
            }
            if (((TaskGroup) this).getTransData() != null) {
                callback.setTransferData(((TaskGroup) this).getTransData());
            }
            callback.doWork(((TaskGroup) this).getOutput());
        }
        return this;
    }

    @Override
    public TaskGroup then(List<Task> tasks) {
        return new TaskGroupImpl(mTaskManager, tasks, this);
    }

    @Override
    public TaskGroup then(Task... tasks) {
        return new TaskGroupImpl(mTaskManager, Arrays.asList(tasks), this);
    }

    @Override
    public TaskGroup then(TaskGroup taskContinual) {
        // Makes this group a parent of the given one and returns it, so the chain continues from
        // the given group.
        taskContinual.addParent(this);
        return taskContinual;
    }

    @Override
    public void then(TaskGroup... taskContinuals) {
        // Fans out to every given group and returns nothing, so the chain cannot continue from
        // here.
        for (TaskGroup taskContinual : taskContinuals) {
            taskContinual.addParent(this);
        }
    }

    @Override
    protected void addParent(TaskGroup taskContinual) {
        if (mParents == null) {
            mParents = new ArrayList<TaskGroup>();
        }
        mParents.add(taskContinual);
        attachParentTasks(taskContinual);
    }

}
