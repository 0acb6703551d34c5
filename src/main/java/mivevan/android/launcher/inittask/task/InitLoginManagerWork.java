/*
 * Startup task whose only effect is the UniApi.getLogin() call; the returned instance is
 * discarded.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

public class InitLoginManagerWork implements InitTask {
  @Override
  public void execute(Context context) {
    // 初始化登录组件
    UniApi.getLogin();
  }
}
