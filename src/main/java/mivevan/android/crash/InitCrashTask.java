/*
 * Launch task that turns on the Motu crash reporter with app identity details and attaches a
 * listener that adds extra data to each crash report. Reporter setup errors are caught and logged,
 * so the host configuration after them still runs. The task throws when AppConfiguration.MOTU_HOST
 * is empty. The crash listener also feeds Fuse, and a blown fuse switches off the memory monitor
 * that InitPatronsTask would start on later launches.
 */
package mivevan.android.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.crashreporter.Configuration;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.Options;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.motu.tbrest.SendService;
import com.google.auto.service.AutoService;
import com.uc.crashsdk.export.CrashApi;

import mivevan.android.appcompat.CodeFlowTracker;
import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.AppConfiguration;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃监控初始化
 */
@TaskInfo(name = "InitCrashTask", require = {})
@AutoService(InitTask.class)
public class InitCrashTask implements InitTask {

    @Override
    public void execute(Context context) {

        try {
            ReporterConfigure configure = new ReporterConfigure();
            configure.setEnableDumpSysLog(true);
            configure.setEnableDumpRadioLog(false);
            configure.setEnableDumpEventsLog(true);
            configure.setEnableCatchANRException(true);
            configure.setEnableANRMainThreadOnly(true);
            configure.setEnableDumpAllThread(true);
            configure.enableDeduplication = false;
            configure.enableUIProcessSafeGuard = true;
            String ttid = UniApi.getEnv().getTtid();
            String versionName = VersionUtils.getVersionName(context);
            String oldnick = null;
            // oldnick falls back to an empty string when the "userinfo" store has no entry.
            SharedPreferences preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            if (preferences != null) {
                oldnick = preferences.getString("oldnick", "");
            }
            String appKey = UniApi.getEnv().getAppKey();
            // Example: an app key "k" gives "k@android".
            String appVersion = appKey + "@android";

            MotuCrashReporter.getInstance().enable(context, appVersion, appKey, versionName, ttid, oldnick, configure);
            MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListener());
            MotuCrashReporter.getInstance().registerLifeCallbacks(context);
        } catch (Throwable e) {
            // Catching Throwable keeps a reporter failure from stopping the host setup below.
            Log.e("InitCrashTask", "err", e);
        }
        CrashApi crashSDK = CrashApi.getInstance();
        crashSDK.crashSoLoaded();
        // The host is handed over before the emptiness check below, so an empty value is still
        // passed along before the exception is thrown.
        SendService.b().g = AppConfiguration.MOTU_HOST;

        Configuration.c().a(new Options.Option("Configuration.adashxServerHost", AppConfiguration.MOTU_HOST));
        if (TextUtils.isEmpty(AppConfiguration.MOTU_HOST)) {
            // Not caught inside execute, so an empty host surfaces during launch.
            throw new IllegalStateException(">>>\n CrashSDK 要求必须配置 [AppConfiguration.MOTU_HOST]，具体可见 {AppConfiguration} 配置方法。");
        }
    }

    // Being an inner class, it holds a reference to the task instance.
    private class UTCrashCaughtListener implements IUTCrashCaughtListener {

        @Override
        public Map<String, Object> onCrashCaught(Thread thread, Throwable exception) {
            Map<String, Object> moreInfoMap = new HashMap<String, Object>(4);
            Context context = StaticContext.getContext();
            // A blown fuse sets read_patron_config to false, which makes InitPatronsTask skip the
            // memory monitor. commit writes synchronously, so the flag is stored before the
            // handler returns.
            if (new Fuse(context).checkFuse()) {
                SharedPreferences prefs = FSharedPreferences.getPreferences("patrons_sp");
                prefs.edit().putBoolean("read_patron_config", false).commit();
            }
            try {
                // A failure while reading the flow trace is logged, so the report still gets its
                // other extras.
                String code_flow = CodeFlowTracker.getInstance().toString();
                moreInfoMap.put("code_flow", code_flow);
                UniApi.getLogger().d("mira_crash", code_flow);
            } catch (Throwable e) {
                UniApi.getLogger().e("InitCrashTask", e);
            }
            if (EnvironUtils.isDebuggable()) {
                moreInfoMap.put("isDebug", "true");
            }
            Log.d("Watchmen", "onCrashCaught");
            return moreInfoMap;
        }
    }
}
