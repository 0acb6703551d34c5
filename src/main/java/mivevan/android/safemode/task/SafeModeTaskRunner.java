/*
 * Runs one SafeModeTask on a pool thread with the business's application context. When the task
 * calls back, it posts MSG_TASK_END to the business handler, so the count drops on the main
 * looper. A task that never calls back leaves the end of the run to the 30 s fallback.
 */
package mivevan.android.safemode.task;

import android.util.Log;

  class SafeModeTaskRunner implements Runnable {

        final SafeModeTask task;
      final SafeModeBusiness business;

      SafeModeTaskRunner(SafeModeBusiness safeModeBusiness, SafeModeTask task) {
        this.business = safeModeBusiness;
          this.task = task;
      }

        @Override
        public void run() {
            int monitorCode = SafeModeMonitor.DEFAULT_CODE;
            Log.w("safemode.business", "task execute: " + this.task.getClass().toString());
            task.execute(this.business.context, new TaskCallback() {
                @Override
                public void onFinish() {
                    int monitorCode = SafeModeMonitor.DEFAULT_CODE;
                    Log.w("safemode.business", "task execute finish: " + task.getClass().getSimpleName());
                    business.handler.sendEmptyMessage(SafeModeBusiness.SafeModeHandler.MSG_TASK_END);
                }
            });
        }
    }
