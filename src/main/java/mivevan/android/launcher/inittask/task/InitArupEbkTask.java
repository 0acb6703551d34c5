/*
 * Startup task that sets up the uploader. It gives UploaderGlobal the Context and registers an
 * environment code with the app key. It then installs a dependency built around an
 * EBKInnerUploaderEnvironment carrying the same code. The nested class supplies the current user
 * id from the Login service whenever it is asked.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.google.auto.service.AutoService;
import com.brinoro.export.UploaderGlobal;
import com.brinoro.portal.UploaderDependencyImpl;

import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.coretask.task.InitArupTask;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.Login;

/**
 * 初始化上传组件
 */
@AutoService(InitTask.class)
@TaskInfo(
    name = "InitArupEbkTask",
    require = {}
)
public class InitArupEbkTask implements InitTask {

  @Override
  public void execute(Context context) {
    Environment environment = GetIt.getService(Environment.class);
    UploaderGlobal.setContext(context);

    // 上传环境标记：DAILY2 为 2，PRECAST 为 1，其余为 0
    int env = 2;
    switch (environment.getEnvType()) {
      case DAILY2:
        break;
      case PRECAST:
        env = 1;
        break;
      default:
        env = 0;
        break;
    }

    // The same env code is passed here and set on the environment object below, so both agree; for
    // example, PRECAST gives 1 in both places.
    UploaderGlobal.putElement(env, environment.getAppKey());
    InitArupTask.InnerUploaderEnvironment envObject = new EBKInnerUploaderEnvironment(context);

    InitArupTask.InnerUploaderEnvironment innerUploaderEnvironment = envObject;
    innerUploaderEnvironment.setEnvironment(env);
    UploaderGlobal.putDependency(new UploaderDependencyImpl(context, innerUploaderEnvironment));
  }

  public static class EBKInnerUploaderEnvironment extends InitArupTask.InnerUploaderEnvironment {

    public EBKInnerUploaderEnvironment(Context context) {
      super(context);
    }

    /**
     * Looks up Login on every call instead of caching it. Returns an empty string when no Login
     * service is registered.
     */
    @Override
    public String getUserId() {
      Login login = GetIt.getService(Login.class);
      return login != null ? login.getUserId() : "";
    }

  }


}
