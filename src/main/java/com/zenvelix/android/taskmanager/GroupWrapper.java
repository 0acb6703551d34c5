/*
 * A Function that ignores its argument when applied and sends the tasks of one TaskGroup to a
 * TaskProcessor in one batch. Each task is paired with a new TaskWrapper bound to that group.
 * apply always returns null.
 */
package com.zenvelix.android.taskmanager;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import java9.util.function.Function;

import app.bridge.FunctionHelper;

public class GroupWrapper implements Function {
    private TaskGroup group;
    private List<Task> tasks;
    private TaskProcessor processor;

    public GroupWrapper(TaskGroup group, TaskProcessor processor) {
        // This is the list reference getTasks returns, so tasks added to that list later are still
        // seen by apply.
        this.tasks = group.getTasks();
        this.processor = processor;
        this.group = group;
    }

    @Override
    public Object apply(Object o) {
        // A null or empty task list skips the processor call entirely.
        if (tasks != null && tasks.size() > 0) {
            List<Pair<Task, TaskWrapper>> ts = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                TaskWrapper taskWrapper = new TaskWrapper(group);
                taskWrapper.setEqueuedTask(tasks.get(i));
                Pair<Task, TaskWrapper> pair = new Pair<Task, TaskWrapper>(tasks.get(i), taskWrapper);
                ts.add(pair);
            }
            processor.process(ts);
        }
        return null;
    }

    @Override
    public Function andThen(Function after) {
        return FunctionHelper.andThenFunction(this, after);
    }

    @Override
    public Function compose(Function before) {
        return FunctionHelper.composeFunction(this, before);
    }
}
