/*
 * Startup task that copies the environment's app key into the network layer's
 * GlobalAppRuntimeInfo.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;

import mivevan.android.environment.Environment;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

/**
 * 初始化预工作，配置基础参数
 */
public class InitPrepareTask implements InitTask {

  @Override
  public void execute(Context context) {
    String ttid = UniApi.getEnvironment().getTtid();
    Environment environment = UniApi.getEnvironment();
    String appKey = environment != null ? environment.getAppKey() : null;
    // A null or empty key falls back to the fixed string, so setAppkey never receives null or an
    // empty value.
    GlobalAppRuntimeInfo.setAppkey(TextUtils.isEmpty(appKey) ? "YOUR_APP_KEY" : appKey);
  }

}
