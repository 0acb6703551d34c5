/*
 * Startup task with no prerequisites; when AndroidUtil.b(context) holds, it initializes the shared
 * config, asks it to update and then looks up the PatchManager service.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.util.Log;

import com.google.auto.service.AutoService;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitFCacheConfigTask", require = {})
@AutoService(InitTask.class)
public class InitFCacheConfigTask implements InitTask {

    @Override
    public void execute(Context context) {
        Log.d("Mivevan.FCacheConfig", "init start");
        if (AndroidUtil.b(context)) {
            FCache.initConfig();
            ConfigManager configManager = FCache.sharedConfigManager;
            // This update passes true, false; the foreground and sync triggers use false, true.
            configManager.updateConfig(true, false);
            GetIt.getService(PatchManager.class);
        }
    }
}
