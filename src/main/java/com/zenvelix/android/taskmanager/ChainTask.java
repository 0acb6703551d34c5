/*
 * A Task that also keeps a list of parent tasks and a map of bundles keyed by task name for
 * passing data on; both are created on first use.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ChainTask extends Task implements InitChain, ITransParams {
    private List<Task> parentTasks;
    protected Map<String, Bundle> mTransferData;


    public ChainTask(String taskname) {
        super(taskname);
    }

    public ChainTask() {
    }


    @Override
    public void addParent(List<Task> tasks) {
        if (parentTasks == null) {
            parentTasks = new ArrayList<>();
        }
        // Null or empty input still leaves a non-null empty list.
        if (tasks != null && tasks.size() > 0)
            parentTasks.addAll(tasks);
    }



    @Override
    public void addTransferData(Bundle data) {
        if (mTransferData == null) {
            mTransferData = new HashMap<>();
        }
        // The key is always this task's own name, so a second call replaces the earlier bundle.
        mTransferData.put(mTaskName, data);
    }

    @Override
    public List<Task> getParent() {
        return parentTasks;
    }


    @Override
    public Map<String, Bundle> getTransferData() {
        return mTransferData;
    }

    @Override
    public void setTransferData(Map<String, Bundle> data) {
        mTransferData = data;
    }

}
