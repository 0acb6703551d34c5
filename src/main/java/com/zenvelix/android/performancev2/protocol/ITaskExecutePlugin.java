package com.zenvelix.android.performancev2.protocol;

import com.zenvelix.android.performancev2.data.PContext;

/**
 * Runs the preload task of one type of page (for example "h5" or "flutter"), registered with
 * PerformanceKit.registerTaskExecutePlugin under that type.
 */
public interface ITaskExecutePlugin {

    /**
     * Returns true when the plugin took the task; otherwise the task runs as a data request.
     */
    boolean execute(PContext context);
}
