/*
 * Startup task whose only effect is calling PrefetchManager.getInstance() during launch; the
 * returned instance is not kept.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.mtop.prefetch.PrefetchManager;

public class InitPrefetchManagerWork implements InitTask {
  @Override
  public void execute(Context context) {
    // 初始化预取管理
    PrefetchManager.getInstance();
  }
}
