/*
 * Auto-discovered startup task with no required tasks. It calls PluginManager.getInstance() during
 * launch and discards the returned instance.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.PluginManager;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitPluginManagerTask", require = {})
@AutoService(InitTask.class)
public class InitPluginManagerTask implements InitTask {

  @Override
  public void execute(Context context) {
    PluginManager.getInstance();
  }

}
