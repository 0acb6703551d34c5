/*
 * Runs NetworkSdkSetting.init with the launch Context, as an InitTask registered through
 * AutoService.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anetwork.channel.http.NetworkSdkSetting;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@AutoService(InitTask.class)
@TaskInfo(name = "InitNetworkCoreTask", require = {"InitSecurityTask","InitNetworkSessionCenterTask","InitNetworkDetecorCenterTask","InitCookieTask"})
public class InitNetworkCoreTask implements InitTask {
    @Override
    public void execute(Context context) {
        NetworkSdkSetting.init(context);
    }
}
