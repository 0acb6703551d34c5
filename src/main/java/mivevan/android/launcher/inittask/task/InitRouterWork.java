/*
 * Requests ZenvelixNavigator from GetIt and discards the result, so only the lookup's side effects
 * matter.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.router.ZenvelixNavigator;

/**
 * 提前初始化路由
 */
public class InitRouterWork implements InitTask {
  @Override
  public void execute(Context context) {
    GetIt.getService(ZenvelixNavigator.class);
  }
}
