/*
 * Base unit of work: subclasses implement doWork, and the task name is the key under which bundles
 * are exchanged in name-keyed maps. Input, output and timeout are plain fields set from outside;
 * nothing in this class runs doWork or checks the timeout.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;
import android.util.Pair;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class Task {

    protected String mTaskName;

    protected TaskTimeout mTaskTimeout;

    protected Pair<Long, TimeUnit> mTimeout;

    protected Map<String, Bundle> mInput;

    protected Bundle mOutput;

    public Task(String taskName) {
        mTaskName = taskName;
    }

    public Task() {
        // A random UUID gives unnamed tasks keys that do not clash.
        mTaskName = UUID.randomUUID().toString();
    }

    public Map<String, Bundle> getInput() {
        return mInput;
    }

    public Bundle getOutput() {
        return mOutput;
    }

    public abstract Bundle doWork(final Map<String, Bundle> data);

    public String getTaskName() {
        return mTaskName;
    }

    public Pair<Long, TimeUnit> getTimeout() {
        return mTimeout;
    }

    public void setInput(Map<String, Bundle> input) {
        mInput = input;
    }

    public void setOutput(Bundle output) {
        mOutput = output;
    }

    public void setTimeOut(long durtion, TimeUnit timeunit, TaskTimeout timeout) {
        mTaskTimeout = timeout;
        // Duration and unit are stored together as one Pair next to the callback, without
        // validation.
        mTimeout = new Pair<>(durtion, timeunit);
    }

    public interface TaskTimeout {
        public void onTimeoutException();
    }

}
