/*
 * Startup task that registers AlarmReportCenter's config listener once per process; a static flag
 * turns repeat calls into no-ops.
 */
package mivevan.android.tracker;

import android.content.Context;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitAlarmReportTask", require = {})
public class InitAlarmReportTask implements InitTask {
    private static boolean inited = false;

    @Override
    public void execute(Context context) {
        if (context == null) {
            return;
        }
        if (inited) {
            return;
        }
        // Set before registering, so a registration that throws is printed and never retried.
        inited = true;
        try {
            AlarmReportCenter.Holder.instance.registerConfigListener();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
