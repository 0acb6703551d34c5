package mivevan.android.safemode.task;

import android.content.Context;

/**
 * One repair step of safe mode. It runs on a pool thread and must call the callback when done.
 */
public interface SafeModeTask {

    void execute(Context context, TaskCallback callback);
}
