/*
 * Startup task that configures and starts the update manager. It fills a Config built from the
 * Application with the ttid, a fixed identifier string, an app name, two flags and a thread
 * executor. It also registers three launcher activity class names on the static Config.h list.
 * Finally it hands the config to the update manager, which is why the Context must be the
 * Application.
 */
package mivevan.android.launcher.inittask.task;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.taobao.update.Config;
import com.taobao.update.UpdateManager;
import com.taobao.update.wrapper.AppInfoHelper;

import mivevan.android.context.StaticContext;
import mivevan.android.launchman.inittask.InitTask;

import java.util.Arrays;

/**
 * 检测更新
 */
public class InitAppUpdateTask implements InitTask {
  @Override
  public void execute(Context context) {
    UpdateManager updateManager = UpdateManager.f();
    final Application application = (Application) context;
    Config config = new Config(application);
    config.b = AppInfoHelper.getTtid(application);
    config.c = "taobao_trip_ebk";
    try {
      final ApplicationInfo applicationInfo = application.getApplicationInfo();
      // The name comes from the non-localized label when one is set, otherwise from the label
      // string resource. If either read throws, the fixed fallback name below is used.
      String configChannel = applicationInfo.nonLocalizedLabel == null
          ? application.getString(applicationInfo.labelRes)
          : (String) applicationInfo.nonLocalizedLabel;
      config.d = configChannel;
    } catch (Exception ex) {
      config.d = "飞猪酒店商家";
    }
    config.e = true;
    // Config.h is assigned through the class, so this list is shared rather than held by this
    // config instance.
    Config.h = Arrays.asList(
        "mivevan.android.launcher.LauncherActivity",
        "mivevan.android.launcher.scheme.SchemeActivity",
        "mivevan.android.launcher.scheme.SchemeActivityV2"
    );
    int logo = StaticContext.getContext().getApplicationInfo().icon;
    config.f = true;
    config.g = new AppInfoHelper.ThreadExecutorImpl(); //线程池
    updateManager.g(config, true);
  }
}
