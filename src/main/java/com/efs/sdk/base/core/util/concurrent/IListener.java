package com.efs.sdk.base.core.util.concurrent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callbacks that a Worker invokes around one task run. On success the order is onStart, then
 * onSuccess, then result.
 */
public interface IListener<T> {

    /**
     * when the worker start.
     */
    void onStart(@NonNull ITask<T> action);

    /**
     * when the worker exec the action.
     */
    void onSuccess(@NonNull ITask<T> action, @Nullable T result);

    /**
     * when the action exec the action failed throw exception.
     */
    void onException(@NonNull Throwable t);

    /**
     * Called after every listener's onSuccess, with the same result. It is not called when the
     * action or any earlier callback throws.
     */
    void result(@Nullable T result);
}
