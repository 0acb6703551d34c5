// Replacement for the carrier data SDK's task runner: SdkTask bodies run one after another on a single background thread.
package com.cmic.data.sdk.log;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void submit(SdkTask task) {
        if (task != null) {
            EXECUTOR.execute(task);
        }
    }

    public abstract static class SdkTask implements Runnable {
        protected Context context;
        protected Bundle logBundle;

        public SdkTask() {
        }

        public SdkTask(Context context, Bundle logBundle) {
            this.context = context;
            this.logBundle = logBundle;
        }

        protected abstract void execute();

        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable t) {
                SdkState.errors.add(t);
                Log.w("TYRZDataAgent", "task failed", t);
            }
        }
    }
}
