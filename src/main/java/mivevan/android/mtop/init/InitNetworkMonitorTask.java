/*
 * Calls Monitor.init as an InitTask registered through AutoService with an empty require list; the
 * Context argument is not used.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anetwork.channel.monitor.Monitor;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitNetworkMonitorTask", require = {})
public class InitNetworkMonitorTask implements InitTask {
    @Override
    public void execute(Context context) {
        Monitor.init();
    }
}
