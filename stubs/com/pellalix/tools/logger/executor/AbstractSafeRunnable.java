// Replacement for the pellalix logger's task base: safeRun's failures are logged instead of ending the worker thread.
package com.pellalix.tools.logger.executor;

import android.util.Log;

public abstract class AbstractSafeRunnable implements Runnable {

    public abstract void safeRun();

    @Override
    public void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            Log.w("ACMLogger", "task failed", t);
        }
    }
}
