/*
 * Runs one configured init class off the main thread. doWork loads and runs the bean's class
 * through InitWorkExecuter, records the bean's name in the shared InitWorkManager, and returns a
 * bundle.
 */
package com.taobao.trip.launcher.tasks;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.zenvelix.android.taskmanager.ChainTask;

import java.util.Map;

public class AsyncTask extends ChainTask {

    private TaskBean taskBean;
    private String stage;
    /**
     * Shared with SyncTask. While it stays -1, each task's result bundle carries a startTime in
     * epoch milliseconds.
     */
    public static long launchStartTime = -1;

    public AsyncTask(TaskBean taskBean, String stage) {
        super(taskBean.getClassName());
        this.taskBean = taskBean;
        this.stage = stage;
    }

    @NonNull
    @Override
    public Bundle doWork(Map<String, Bundle> map) {
        Bundle bundle = new Bundle();
        if (launchStartTime == -1) {
            bundle.putLong("startTime", System.currentTimeMillis());
        }
        InitWorkExecuter.runInitTask(taskBean.getClassName(), taskBean.isDebug(), stage);
        InitWorkManager.getInstance().markCompleted(taskBean.getName());
        return bundle;
    }
}
