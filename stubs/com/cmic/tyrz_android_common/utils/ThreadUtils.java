// Replacement for the carrier common library's thread helper: runs SafeRunnable bodies on a shared pool and logs what they throw.
package com.cmic.tyrz_android_common.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public abstract static class SafeRunnable implements Runnable {
        protected abstract void runSafely();

        @Override
        public final void run() {
            try {
                runSafely();
            } catch (Throwable t) {
                Log.w("ThreadUtils", "task failed", t);
            }
        }
    }
}
