/*
 * Main-thread counterpart of AsyncTask: it runs the bean's init class through InitWorkExecuter,
 * marks the bean completed, and returns a bundle.
 */
package com.taobao.trip.launcher.tasks;

import android.os.Bundle;

import com.zenvelix.android.taskmanager.MainThreadTask;

import java.util.Map;

public class SyncTask extends MainThreadTask {

    private TaskBean taskBean;
    private String stage;

    public SyncTask(TaskBean taskBean, String stage) {
        super(taskBean.getClassName());
        this.taskBean = taskBean;
        this.stage = stage;
    }

    @Override
    public Bundle doWorkMainThread(Map<String, Bundle> map) {
        Bundle bundle = new Bundle();
        // Reads AsyncTask's shared field, so both task kinds add startTime only while it is -1.
        if (AsyncTask.launchStartTime == -1) {
            bundle.putLong("startTime", System.currentTimeMillis());
        }
        InitWorkExecuter.runInitTask(taskBean.getClassName(), taskBean.isDebug(), stage);
        InitWorkManager.getInstance().markCompleted(taskBean.getName());
        return bundle;
    }
}
