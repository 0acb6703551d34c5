/*
 * Runs early startup work for the app. It records a start time and applies any instant patch
 * through InstantPatcher. Then, only when the current process name equals the package name, it
 * sets up crash reporting. initBeforeAtlas is the entry point: it calls initCrashHandler to
 * configure and enable MotuCrashReporter, installs TripExceptionHandler, and then calls
 * initAfterCrashHandler. The nested CrashCaughtListener adds extra key-value data to each crash
 * the reporter catches. Every method except getLogTag first checks the static $ipChange field and,
 * if it is set, hands the call to it instead of running its own body.
 */
package com.taobao.trip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.alibaba.ip.server.InstantPatcher;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.CodeFlowTracker;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.launcher.TripExceptionHandler;
import com.taobao.trip.utils.LauncherUtil;

import java.util.HashMap;
import java.util.Map;

public class AppPreLauncher {

    /**
     * Stays null unless assigned elsewhere. When it is set, the methods below forward their call
     * to it and skip their own body.
     */
    public transient static volatile IpChange $ipChange;
    static {
        ReportUtil.a(1474502841);
    }
    private final static String logTag = AppPreLauncher.class.getSimpleName();
    public static String getLogTag(){
        return logTag;
    }
    /**
     * Set to System.currentTimeMillis() when initBeforeAtlas begins, and stays 0 until then.
     */
    public static long initStartTime;
    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // any instance method runs. If the library is missing, the UnsatisfiedLinkError escapes
        // from class initialization.
        System.loadLibrary("crashsdk");
    }

    public void initBeforeAtlas(Context context){
        // If $ipChange is set, the call goes to ipc$dispatch with a signature string plus this and
        // context, and the local body is skipped.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        Log.d(logTag,"initBeforeAtlas start");
        initStartTime=System.currentTimeMillis();
        // The patch is applied before the process check, so it runs in every process and before
        // crash reporting exists.
        InstantPatcher instantPatcher = InstantPatcher.create(context);
        instantPatcher.applyPatch();
        // A null process name fails the check below and is treated like a non-main process.
        String processName = LauncherUtil.getProcessName(context);
        // crash handling is only set up in the main process
        if (processName!=null && processName.equals(context.getPackageName())) {
            Log.d(logTag,"initCrashHandler: "+processName);
            initCrashHandler(context);
            TripExceptionHandler.getInstance().install(context);
            initAfterCrashHandler(context);
        }
        Log.d(logTag,"initBeforeAtlas end");

    }
    private void initAfterCrashHandler(Context context){
        IpChange ipChange = $ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("b.(Landroid/content/Context;)V",new Object[]{this,context});
            return;
        }
    }
    private void initCrashHandler(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // Every step is inside a catch-all for Throwable. A failure is only logged, and startup
        // goes on without crash reporting.
        try {
            ReporterConfigure reportConfig = new ReporterConfigure();
            reportConfig.setEnableDumpSysLog(true);
            reportConfig.setEnableDumpRadioLog(false);
            reportConfig.setEnableDumpEventsLog(true);

            reportConfig.setEnableCatchANRException(true);
            reportConfig.setEnableANRMainThreadOnly(true);
            reportConfig.setEnableDumpAllThread(true);
            reportConfig.enableDeduplication = false;
            reportConfig.enableUIProcessSafeGuard = true;
            String ttid = Utils.getTTID(context);
            String version = Utils.GetAllAppVersion(context);
            // Stays null only if getSharedPreferences returns null. Otherwise it is the stored
            // "oldnick" value, or "" when none is stored.
            String nickname = null;
            SharedPreferences sp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            if (sp != null) {
                nickname = sp.getString("oldnick", "");
            }
            MotuCrashReporter.getInstance().enable(context,
                    "APP_KEY_PLACEHOLDER@android",
                    "APP_KEY_PLACEHOLDER",
                    version,
                    ttid,
                    nickname, reportConfig);

            // The listener is attached after enable, so it is registered on the already configured
            // reporter.
            MotuCrashReporter.getInstance().setCrashCaughtListener(new CrashCaughtListener());

            MotuCrashReporter.getInstance().registerLifeCallbacks(context);
        } catch (Throwable throwable) {
            Log.e(logTag, "err", throwable);
        }
    }

    public class CrashCaughtListener implements IUTCrashCaughtListener {
        public transient static volatile IpChange $ipChange;

        static {
            ReportUtil.a(1405049357);
            ReportUtil.a(1832381025);
        }

        private CrashCaughtListener() {
        }

        @Override
        public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Map<String, Object>) ipChange.ipc$dispatch("onCrashCaught.(Ljava/lang/Thread;Ljava/lang/Throwable;)Ljava/util/Map;", new Object[]{this, thread, throwable});
            }

            // Holds at most two keys: "code_flow" and, in debuggable builds, "isDebug" set to
            // "true".
            HashMap<String, Object> customInfo = new HashMap<String, Object>(4);
            Context ctx = StaticContext.context();

            // If reading the code flow fails, the error is logged and the map is returned without
            // "code_flow", so the debug flag is still reported.
            try {
                String codeFlow = CodeFlowTracker.getInstance().toString();
                customInfo.put("code_flow", codeFlow);
                TLog.d("lvhe_crash", codeFlow);
            } catch (Throwable e) {
                TLog.e(AppPreLauncher.getLogTag(), e);
            }
            boolean isDebugable = Utils.isDebugable(ctx);
            if (isDebugable) {
                customInfo.put("isDebug", "true");
            }
            Log.d("Watchmen", "onCrashCaught");
            return customInfo;
        }
    }
}
