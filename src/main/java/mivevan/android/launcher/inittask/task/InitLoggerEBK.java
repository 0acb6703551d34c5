/*
 * Sets up the TLog logger once. init() guards with a static AtomicBoolean and then runs setupTLog.
 * setupTLog reads meta-data values, the current process name, the saved nickname and environment
 * values, and feeds them to the TLogInitializer singleton. It then attaches a TLogUploader and
 * logs the elapsed time. Any Throwable inside setup is logged and swallowed, so a setup error
 * never reaches the caller.
 */
package mivevan.android.launcher.inittask.task;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.taobao.android.tlog.protocol.TLogSecret;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launcher.LauncherUtil;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitLoggerEBK {

  /**
   * The flag is set before setup runs, so a failed setup is not retried and concurrent callers
   * cannot both run it.
   */
  private static final AtomicBoolean initialized = new AtomicBoolean(false);

  private void setupTLog(Context context) {

    try {

      long t0 = System.currentTimeMillis();
      Environment environment = GetIt.getService(Environment.class);
      SessionManager sessionManager =
          SessionManager.getInstance(context);
      // The channel keeps the fixed default unless the process name ends with "channel"; for
      // example, a process "app:channel" gets "channel".
      String channel = "TAOBAO";
      String processName = sessionManager.getCurrentProcessName();
      if (processName != null && processName
          .endsWith("channel")) {
        channel = "channel";
      }

      SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
      // If the preferences are missing or hold no "nick", the user name is an empty string.
      String userName = (sharedPreferences != null ? sharedPreferences.getString("nick", "") : "");

      TLogInitializer.i().s = MetaData.getMetaValue("tlogAccsServiceId");
      TLogInitializer.i().q = MetaData.getMetaValue("tlogOssBucketName");
      String rsaPublicKey = MetaData.getMetaValue("tlogRsaPublishKey");
      // The RSA public key is set only when its meta-data entry exists.
      if (rsaPublicKey != null) {
        TLogSecret.getInstance().setRsapublickey(rsaPublicKey);
      }

      // environment is used without a null check. If the service is absent, the resulting
      // NullPointerException lands in the catch below and the remaining setup steps are skipped.
      TLogInitializer.i()
          .a(context, LogLevel.D,
              channel, environment.getAppKey(),
              VersionUtils.getVersionName(context));

      TLogInitializer
          .i()
          .x((Application) context.getApplicationContext());
      TLogInitializer.i()
          .B(MetaData.getMetaValue("tlogSecurityKey"));
      TLogInitializer.i().C(userName);
      TLogInitializer.i().D(environment.getUtdid());
      TLogInitializer.i().u();
      TLogUploader tLogUploader = new TLogUploader();
      TLogInitializer.i().z(tLogUploader);
      Log.i("InitApp",
          channel
              + "_initTLog used: "
              + (System.currentTimeMillis() - t0));

      {
        if (Boolean.parseBoolean(environment
            .getConfig("printLog"))) {
          TLogInitializer.i().y(true);
        }
      }

    } catch (Throwable e) {
      Log.e("initTLog", e.getMessage(), e);
    }

    // This check sits after the try block, so the print flag is still applied from UniApi's
    // environment when setup threw partway.
    if (Boolean.parseBoolean(UniApi.getEnvironment()
        .getConfig("printLog"))) {
      TLogInitializer.i().y(true);
    }
  }

  public static void init(Context context) {
    if (!initialized.getAndSet(true)) {
      try {
        long t0 = System.currentTimeMillis();
        new InitLoggerEBK().setupTLog(context);
        // The elapsed time is logged at error level under a tag that embeds the current process
        // name.
        Log.e(String.format("LaunchInfo(%s)", LauncherUtil.getProcessName(context)), "InitTLog >>> " + (System.currentTimeMillis() - t0));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
