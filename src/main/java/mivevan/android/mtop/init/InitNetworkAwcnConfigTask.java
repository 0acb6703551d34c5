/*
 * Runs AwcnConfig.init with the launch Context, as an InitTask registered through AutoService with
 * an empty require list.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.AwcnConfig;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitNetworkAwcnConfigTask", require = {})
public class InitNetworkAwcnConfigTask implements InitTask {
    @Override
    public void execute(Context context) {
        // The Context passed in by the launcher is used directly.
        AwcnConfig.init(context);
    }
}
