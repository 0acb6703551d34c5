package mivevan.android.safemode.task.clear;

import android.content.Context;
import android.util.Log;

import mivevan.android.safemode.task.SafeModeTask;
import mivevan.android.safemode.task.TaskCallback;

/**
 * Safe-mode task that clears the app's caches, internal and external, which a crash loop may
 * have left broken.
 */
public class FullClearTask implements SafeModeTask {

    @Override
    public void execute(Context context, TaskCallback callback) {
        try {
            FullClear.clearDirectory(context.getCacheDir());
            FullClear.clearDirectory(context.getExternalCacheDir());
            FullClear.clearDirectory(context.getCodeCacheDir());
            Log.w("safemode.clear", "caches cleared");
        } catch (Throwable e) {
            Log.w("safemode.clear", e);
        }
        callback.onFinish();
    }
}
