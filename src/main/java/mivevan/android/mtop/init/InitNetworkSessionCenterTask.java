/*
 * Initializes SessionCenter with the launch Context, as an InitTask registered through AutoService
 * that requires no other task.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.SessionCenter;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitNetworkSessionCenterTask", require = {})
public class InitNetworkSessionCenterTask implements InitTask {
    @Override
    public void execute(Context context) {
        SessionCenter.init(context);
    }
}
