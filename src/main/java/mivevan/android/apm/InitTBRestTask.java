/*
 * Startup task that configures the REST send service with the app identity and the stored user
 * nick, then starts BackgroundLauncher. It builds an app id from the app key and "@android" and
 * reads "nick" from the "userinfo" preferences. It writes all values onto the instance returned by
 * SendService.b(), then calls SendService.b() again before launching.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.motu.tbrest.BackgroundLauncher;
import com.alibaba.motu.tbrest.SendService;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import app.bridge.KeyBuilder;

@TaskInfo(
   name = "InitTBRestTask",
   require = {}
)
@AutoService({InitTask.class})
public class InitTBRestTask implements InitTask {
   @Override
   public void execute(Context context) {
      String appKey = UniApi.getEnv().getAppKey();
      // KeyBuilder builds the app id from the app key and "@android".
      String appId = KeyBuilder.buildKey(appKey, "@android");
      String appVersion = VersionUtils.getVersionName(context);
      String ttid = UniApi.getEnv().getTtid();
      SendService sendService = SendService.b();
      // The nick falls back to "" when the prefs or the stored value are
      // missing.
      SharedPreferences prefs = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
      String nick;
      if (prefs != null) {
         nick = prefs.getString("nick", "");
      } else {
         nick = "";
      }

      // These fields are written on the instance fetched above, in this order: context, app id,
      // app key, version name, ttid, nick.
      sendService.a = context;
      sendService.b = appId;
      sendService.c = appKey;
      sendService.d = appVersion;
      sendService.e = ttid;
      sendService.f = nick;
      SendService.b();
      // The cast requires the Application context; BackgroundLauncher is given null as its second
      // argument.
      Application application = (Application) context;
      new BackgroundLauncher().init(application, null);
   }
}
