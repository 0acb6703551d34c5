/*
 * Runs one ITask and reports its progress to registered listeners, either through execute or as a
 * Runnable on a thread. Every listener gets onStart, then the action runs, then every listener
 * gets onSuccess, then every listener gets result, each stage in registration order. Any
 * Throwable, including one thrown by a listener, ends the sequence, is logged, and is passed to
 * every listener's onException.
 */
package com.efs.sdk.base.core.util.concurrent;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Worker<T> implements Runnable {

    private ITask<T> task;
    /**
     * Listeners are appended in order; a listener added twice is notified twice.
     */
    private List<IListener<T>> listeners = new ArrayList<>(5);

    public Worker(@NonNull ITask<T> task) {
        this.task = task;
    }

    public void addListeners(@NonNull List<IListener<T>> listeners) {
        this.listeners.addAll(listeners);
    }

    public T execute() {
        T result = null;
        try {
            for (IListener<T> listener : listeners) {
                listener.onStart(task);
            }
            result = task.action();
            for (IListener<T> listener : listeners) {
                listener.onSuccess(task, result);
            }
            for (IListener<T> listener : listeners) {
                listener.result(result);
            }
        } catch (Throwable e) {
            Log.error("WPK.Thread", "worker error", e);
            for (IListener<T> listener : listeners) {
                listener.onException(e);
            }
        }

        // Null when the action threw; if a listener threw after the action finished, the action's
        // result is still returned even though onException was called.
        return result;
    }

    @Override
    public void run() {
        execute();
    }
}
