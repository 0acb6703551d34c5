/*
 * A Runnable that runs one bound task, using its group's output as input, and saves the result.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.List;

public class TaskWrapper implements Runnable {

    private List<Task> tasks;

    private Task task;

    private TaskGroup group;

    public TaskWrapper(TaskGroup group) {
        this.tasks = group.getTasks();
        this.group = group;
    }

    @Override
    public void run() {
        if (task != null) {
            if (group.getOutput() != null) {
                task.setInput(group.getOutput());
            }
            if (group.getTransData() != null) {
                if (task instanceof ITransParams) {
                    ((ITransParams) task).setTransferData(group.getTransData());
                }
            }
            Bundle output = task.doWork(task.getInput());
            // The return value is stored only when doWork set no output itself, as the merge
            // ChainTask does; a non-null result is also added to the transfer data.
            if (task.getOutput() == null) {
                task.setOutput(output);
                if (task instanceof ITransParams && output != null) {
                    ((ITransParams) task).addTransferData(output);
                }
            }
        }

    }

    public void setEqueuedTask(Task task) {
        this.task = task;
    }
}
