// Replacement for the EFS SDK task contract run by a Worker.
package com.efs.sdk.base.core.util.concurrent;

public interface ITask<T> {
    T action();
}
