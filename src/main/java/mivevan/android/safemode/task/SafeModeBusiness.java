/*
 * Runs the safe-mode repair tasks in parallel and tells its callback when they are done. runTasks
 * submits each task, wrapped in a SafeModeTaskRunner, to a two-thread Excutor. Each completion
 * posts MSG_TASK_END to a handler on the main looper, which counts the completions down and calls
 * onFinish at zero or when the 30 s fallback message fires. restartApp then relaunches the app and
 * kills this process.
 */
package mivevan.android.safemode.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import mivevan.android.context.StaticContext;
import mivevan.android.safemode.task.clear.FullClearTask;

import java.util.ArrayList;
import java.util.List;


public class SafeModeBusiness {

    protected Context context = null;
    protected Excutor executor = null;
    private List<SafeModeTask> tasks = new ArrayList<>();
    protected SafeModeHandler handler;

    public interface SafeModeBusinessCallback {
        void onFinish();
    }


    public SafeModeBusiness(@NonNull Context context, SafeModeBusinessCallback callback) {

        // An Application is kept as given, and any other context is swapped for its application
        // context, so the context handed to tasks is not the calling activity.
        this.context = context instanceof Application ? context : context.getApplicationContext();
        executor = new Excutor();

        // Tasks are submitted in this order. With only two pool threads, later tasks wait in the
        // queue while earlier ones run.
        tasks.add(new FullClearTask());
        tasks.add(new DownloadPatchTask());
        tasks.add(new SafeModeConfigTask());
        handler = new SafeModeHandler(Looper.getMainLooper(), callback);
    }

    public void reportEnter() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SafeModeMonitor.reportFirstLevel(context, "EnterSafeMode");
            }
        });
    }

    public void runTasks() {
        // The count is set before any task is submitted, so each MSG_TASK_END counts down from the
        // full number, 3 here.
        handler.setTaskCount(tasks.size());
        for (SafeModeTask task : tasks) {
            executor.execute(new SafeModeTaskRunner(this, task));
        }
        // Fallback: if the tasks have not all reported within 30 s, MSG_ALL_END finishes the run
        // anyway. The last task's report takes it off the queue.
        handler.sendEmptyMessageDelayed(SafeModeHandler.MSG_ALL_END, 30 * 1000);    // 任务兜底超时
    }

    public void restartApp() {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        // The kill is posted to the main looper, so it runs only after the current message, such
        // as the onFinish that called this, has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * handleMessage runs on the main looper, so only that one thread changes remainingTasks while
     * tasks finish.
     */
    static class SafeModeHandler extends Handler {
        public static final int MSG_ALL_END = 1;
        public static final int MSG_TASK_END = 2;
        private SafeModeBusinessCallback callback;
        private int remainingTasks;

        public SafeModeHandler(Looper myLooper, SafeModeBusinessCallback callback) {
            super(myLooper);
            this.callback = callback;
        }

        public void setTaskCount(int size) {
            remainingTasks = size;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Fallback path: it reports a second-level timeout and finishes even though tasks
                // may still be running.
                case MSG_ALL_END:{
                    Log.e("safemode.business", "Task Fix Timeout");
                    int monitorCode = SafeModeMonitor.DEFAULT_CODE;
                    SafeModeMonitor.reportSecondLevel(StaticContext.getContext(), "SafeModePageTaskTimeout");
                    this.callback.onFinish();
                } break;
                case MSG_TASK_END: {
                    remainingTasks--;
                    Log.e("safemode.business", "One Task Finish, remain task count: " + remainingTasks);
                    // Counting 3, 2, 1, 0: the last report cancels the pending fallback so that
                    // the fallback cannot call onFinish a second time.
                    if (remainingTasks == 0) {
                        removeMessages(MSG_ALL_END);
                        int monitorCode = SafeModeMonitor.DEFAULT_CODE;
                        SafeModeMonitor.reportError(StaticContext.getContext(), "SafeModePageTaskFinished");
                        this.callback.onFinish();
                    }
                } break;
                default:
                    super.handleMessage(message);
            }
        }
    }

}
