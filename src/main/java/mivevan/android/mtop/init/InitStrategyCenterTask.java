/*
 * Startup task, registered as an InitTask service through AutoService, that sets the global
 * runtime context and initializes the network StrategyCenter, skipping both when AwcnConfig
 * reports the next-launch flag.
 */
package mivevan.android.mtop.init;

import android.content.Context;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.strategy.StrategyCenter;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitStrategyCenterTask", require = "InitSecurityTask")
@AutoService(InitTask.class)
public class InitStrategyCenterTask implements InitTask {
    @Override
    public void execute(Context context) {
        if (!AwcnConfig.isTbNextLaunch()){
            // Must precede initialize, which is passed the context read back from
            // GlobalAppRuntimeInfo.
            GlobalAppRuntimeInfo.setContext(context);
            StrategyCenter.getInstance().initialize(GlobalAppRuntimeInfo.getContext());
        }
    }
}
