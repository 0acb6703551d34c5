/*
 * Startup task that initialises the APM monitor once per process with device, app, version,
 * process and ttid details. Only the first execute call does any work. Setup runs inside a try
 * that logs every throwable. The PageList.k() check comes after it, and a true result makes
 * execute throw IllegalStateException.
 */
package mivevan.android.apm;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.auto.service.AutoService;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@TaskInfo(
   name = "InitApmTask",
   require = {}
)
@AutoService({InitTask.class})
public class InitApmTask implements InitTask {
   // Static, so the guard covers every instance in the process. getAndSet flips it atomically, so
   // concurrent calls still run setup only once.
   private static AtomicBoolean initialized = new AtomicBoolean(false);

   public InitApmTask() {
      new Handler(Looper.getMainLooper());
   }

   @Override
   public void execute(Context context) {
      // The flag is set before setup runs, so a setup that failed is never retried on a later
      // call.
      if (!initialized.getAndSet(true)) {
         try {
            HashMap<String, Object> extra = new HashMap<>();
            String appKey = UniApi.getEnv().getAppKey();
            String deviceId = UniApi.getEnv().getDeviceId();
            String appVersion = VersionUtils.getVersionName(context);
            String process = SessionManager.getInstance(context)
                .getCurrentProcessName();
            String ttid = UniApi.getEnv().getTtid();
            extra.put("deviceId", deviceId);
            extra.put("onlineAppKey", appKey);
            extra.put("appVersion", appVersion);
            extra.put("process", process);
            extra.put("ttid", ttid);

            // These two entries are Booleans alongside the String entries, which is why the map
            // holds Object values.
            extra.put("needApmSpeed", false);
            extra.put("needDatahub", false);
            DynamicConstants.o = true;
            DynamicConstants.needFragmentPop = true;
            TBAPMConstants.h = false;
            OtherAppApmInitiator apm = new OtherAppApmInitiator();
            // The context must be the Application. A ClassCastException here is caught and logged
            // like any other failure.
            apm.init((Application) context, extra);

            Logger.f(EnvironUtils.isDebuggable());
         } catch (Throwable e) {
            GetIt.getService(mivevan.android.logger.Logger.class)
                .e("InitApmTask", e);
         }

         // This check sits outside the try, so its exception is not swallowed. The message asks
         // for page white and black lists to be added through PageList.addWhitePage and
         // addBlackPage.
         if (PageList.k()) {
            throw new IllegalStateException(
                ">>>\n APM 要求通过 [PageList.addWhitePage()] 和 [PageList.addBlackPage()] 添加黑白名单，否则无法正常运转！详见 [InitApmTask.java] 注释。");
         }
      }
   }
}
