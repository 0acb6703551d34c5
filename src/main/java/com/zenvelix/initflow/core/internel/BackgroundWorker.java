/*
 * Runs the inherited Worker task after setting the calling thread's priority to 10.
 */
package com.zenvelix.initflow.core.internel;

import android.os.Process;

public class BackgroundWorker extends Worker {
    @Override
    public void run() {
        Process.setThreadPriority(10);
        super.run();
    }
}
