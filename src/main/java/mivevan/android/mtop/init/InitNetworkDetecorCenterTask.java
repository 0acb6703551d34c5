/*
 * Calls DetectorCenter.init as an InitTask registered through AutoService; the Context argument is
 * not used.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.DetectorCenter;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitNetworkDetecorCenterTask", require = {})
public class InitNetworkDetecorCenterTask implements InitTask {
    @Override
    public void execute(Context context) {
        DetectorCenter.init();
    }
}
