// Replacement for the account SDK's main-thread executor.
package com.ali.user.mobile.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
