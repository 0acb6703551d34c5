/*
 * Startup task, registered through AutoService as an InitTask, that reads the offline config's
 * enable switch and, only when it is true, initialises the ZenvelixCache singleton with a default
 * Builder.
 */
package mivevan.android.fusion.mtop.cache;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

@TaskInfo(name = "InitZenvelixCacheWork", require = {})
@AutoService(InitTask.class)
public class InitZenvelixCacheWork implements InitTask {

    public static boolean enabled = false;

    @Override
    public void execute(Context context) {
        try{
            enabled = UniApi.getConfigService().getBoolean("zenvelix_common_offline_config", "enable", false);
            if(enabled) {
                ZenvelixCache.getInstance().init(new ZenvelixCache.Builder());
            }
        }catch (Throwable e) {
            // Throwable is caught, so a config or init failure never leaves the launch task.
            TrackCacheUtils.logError("InitZenvelixCacheWork", e.getMessage());
        }
    }
}
