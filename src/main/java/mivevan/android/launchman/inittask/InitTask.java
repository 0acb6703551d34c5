/*
 * Defines one initialization step, run by calling execute with an Android Context.
 */
package mivevan.android.launchman.inittask;

import android.content.Context;

/**
 * 初始化任务
 */
public interface InitTask {
    void execute(Context context);
}
