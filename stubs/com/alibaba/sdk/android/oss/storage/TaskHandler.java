// Replacement for the OSS SDK's handle of a background transfer: cancel stops it.
package com.alibaba.sdk.android.oss.storage;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class TaskHandler {

    private final AtomicBoolean cancelFlag;
    private final Future<?> future;

    public TaskHandler(AtomicBoolean cancelFlag, Future<?> future) {
        this.cancelFlag = cancelFlag;
        this.future = future;
    }

    public void cancel() {
        cancelFlag.set(true);
        if (future != null) {
            future.cancel(true);
        }
    }
}
