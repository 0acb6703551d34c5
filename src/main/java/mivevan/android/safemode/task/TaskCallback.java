/*
 * Completion signal of a safe-mode task; SafeModeTaskRunner answers onFinish by posting
 * MSG_TASK_END.
 */
package mivevan.android.safemode.task;

public interface TaskCallback {

    void onFinish();
}
