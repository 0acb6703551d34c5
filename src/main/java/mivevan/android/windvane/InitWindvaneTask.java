/*
 * Initializes WindVane and the UC core sequentially on the calling thread, once per process.
 * execute takes a static lock, claims the static initStarted flag, removes the old ucmsdk
 * directory once, sets the UC core download locations, then runs initWindVane,
 * initWindVaneExtraParams, prepareWpkSdk and the plugin registrations in that order. initWindVane
 * routes WindVane's log output into the app Logger and, when the SDK is not yet initialized, maps
 * the app environment to a WindVane environment and initializes the SDK and UC core. The nested
 * OrangeCheckerDevTool is also registered by InitWindvaneQuickTask.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;
import android.text.TextUtils;

import com.alibaba.security.realidentity.jsbridge.RP;
import com.ta.utdid2.device.UTDevice;
import com.taobao.uc.UCSoSettings;
import com.uc.webview.export.extension.UCCore;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitWindvaneTask implements InitTask {
    /**
     * Shared by every instance; getAndSet(true) inside the lock lets only the first execute call
     * in the process proceed, even if that call later fails partway.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Static, unlike the lock in InitWindvaneQuickTask, so callers on different instances also run
     * one at a time; a second caller waits for the first to finish and then sees the flag set.
     */
    private static final Object lock = new Object();

    /**
     * Any Throwable from registering the RP plugin is logged and swallowed, so execute still
     * registers WVDevelopTool afterwards.
     */
    private void registerRpPlugin() {
        try {
            WVPluginManager.registerPlugin("RP", RP.class);
        } catch (Throwable e) {
            GetIt.of(Logger.class).e("InitWindvaneTask", e);
        }

    }

    /**
     * 设置 WindVane 日志实现，并按当前环境初始化 WindVane SDK 与 UC 内核
     */
    private void initWindVane(Context context) {
        long s = System.currentTimeMillis();

        // Installed before the isInitialized check, so the adapter is in place in both branches
        // below.
        TaoLog.setImpl(new ILog() {

            @Override
            public void d(String tag, String msg) {
                GetIt.of(Logger.class).d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                // Both e overloads forward to w, so WindVane error output reaches the Logger at
                // warning level.
                w(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                GetIt.of(Logger.class).i(tag, msg);

            }

            @Override
            public void v(String tag, String msg) {
                GetIt.of(Logger.class).v(tag, msg);

            }

            @Override
            public void w(String tag, String msg) {
                GetIt.of(Logger.class).w(tag, msg);

            }

            @Override
            public void d(String tag, String msg, Throwable tr) {
                GetIt.of(Logger.class).d(tag, msg, tr);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                w(tag, msg, tr);

            }

            @Override
            public void i(String tag, String msg, Throwable tr) {
                GetIt.of(Logger.class).i(tag, msg, tr);
            }

            @Override
            public void v(String tag, String msg, Throwable tr) {
                GetIt.of(Logger.class).v(tag, msg, tr);

            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                // The throwable is appended to the message as stack-trace text rather than passed
                // on, so w and e with a throwable log one string.
                GetIt.of(Logger.class).w(tag, msg + getStackTraceString(tr));
            }

            @Override
            public boolean isLogLevelEnabled(int level) {
                // Every level counts as enabled, so any filtering is left to the Logger.
                return true;
            }

            // Renders the stack trace into a string and returns empty if printing throws; a null t
            // raises a NullPointerException that the catch absorbs, also giving empty.
            private String getStackTraceString(Throwable t) {
                String ret = "";
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    t.printStackTrace(pw);
                    pw.close();
                    ret = sw.toString();
                } catch (Exception ex) {

                }
                return ret;
            }
        });

        // 检测sdk是否初始化，避免重复初始化
        if (WindVaneSDK.isInitialized()) {
            // Already initialized: only the custom TBUploadService is registered with WVCamera,
            // skipping environment mapping, params and UC core init.
            WVCamera.registerUploadService(TBUploadService.class);
        } else {
            // setWebMultiPolicy(1) is called only when the h5container switch
            // webview_multi_process is true; it defaults to false.
            if (UniApi.of().getBoolean("h5container", "webview_multi_process", false)) {//默认关闭
                WVCoreSettings.setWebMultiPolicy(1);
            }

            // A null Environment is logged; envConstant stays null and the chain below falls
            // through to ONLINE.
            Environment environment = GetIt.of(Environment.class);
            EnvConstant envConstant = null;
            if (environment != null) {
                envConstant = environment.getEnvConstant();
            } else {
                GetIt.of(Logger.class).e("InitWindvaneTask", "windvane init ,Environment is null");
            }
            EnvEnum currentEnv;
            // DAILY and DAILY2 map to DAILY, PRECAST to PRE, and any other value, null included,
            // to ONLINE.
            if (envConstant == EnvConstant.DAILY || envConstant == EnvConstant.DAILY2) {
                GetIt.of(Logger.class).d("InitWindvaneTask", "windvane are in daily");
                currentEnv = EnvEnum.DAILY;
            } else if (envConstant == EnvConstant.PRECAST) {
                GetIt.of(Logger.class).d("InitWindvaneTask", "windvane are in precast");
                currentEnv = EnvEnum.PRE;
            } else {
                GetIt.of(Logger.class).d("InitWindvaneTask", "windvane are in release");
                currentEnv = EnvEnum.ONLINE;
            }

            WindVaneSDK.setEnvMode(currentEnv);

            //openlog,auto-judgement: isdebug
            WindVaneSDK.openLog(EnvironUtils.isDebuggable());


            WVAppParams params = new WVAppParams();

            // If reading the device ID fails, a warning is logged and imei stays unset; imsi is
            // set to empty only when both calls succeed.
            try {
                params.imei = PhoneInfo.getDeviceId(context);
                PhoneInfo.refreshDeviceId(context);
                params.imsi = "";
            } catch (Throwable ignore) {
                GetIt.of(Logger.class).w("InitWindvaneTask", "initWindVane in login , get imei/imsi error");
            }

            // environment may be null here; the NullPointerException is caught and logged, leaving
            // appKey and ttid unset.
            try {
                params.appKey = environment.getAppKey();
                params.ttid = environment.getTtid();
            } catch (Throwable ignore) {
                GetIt.of(Logger.class).e("InitWindvaneTask", "initWindVane in login , environment is null");
            }

            // The same fixed values as in InitWindvaneQuickTask: a two-slot array of nulls, the
            // version name, tag LX and 4G download on.
            params.ucsdkappkeySec = new String[2];
            params.appVersion = VersionUtils.getVersionName(context);
            params.appTag = "LX";
            params.open4GDownload = true;
            try {
                // A failed init is only logged, and the upload-service registration, global option
                // and UC core init below still run.
                WindVaneSDK.init(context, params);
            } catch (Throwable throwable) {
                //catch windvane initialize exception
                GetIt.of(Logger.class).e("InitWindvaneTask", "initWindVane failed in login", throwable);
            }
            // 替换为定制的TBUploadService
            WVCamera.registerUploadService(TBUploadService.class);

            // hybrid merge online version name
            UCCore.setGlobalOption("adapter_build_version", VersionUtils.getVersionName(context));

            // No-argument form, whereas InitWindvaneQuickTask passes a context.
            WVUCWebView.initUCCore();
        }
    }

    /**
     * Runs the JS bridge, WindVane API, debug and monitor setup in order; the first Throwable
     * stops the rest and is logged by string concatenation, so only its toString appears, without
     * a stack trace.
     */
    private void initWindVaneExtraParams() {
        try {
            long s = System.currentTimeMillis();

            WVJsBridge.getInstance().init();
            WVAPI.setup();
            WVDebug.init();
            WVMonitor.init();
        } catch (Throwable throwable) {
            GetIt.of(Logger.class).e("InitWindvaneTask", "initWindVaneExtraParams" + throwable);
        }
    }

    /**
     * 将 wpk 的 appid、密钥以及构建信息通知给 UC 内核
     */
    private static void prepareWpkSdk(Context context) {
        String wpkAppId = null;
        String wpkSecrect = null;
        try {
            // A manifest without meta-data gives a null metaData; the NullPointerException lands
            // in this catch with both values still null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            wpkAppId = ai.metaData.getString("uc_wpk_appid");
            wpkSecrect = ai.metaData.getString("uc_wpk_app_secret");
        } catch (Exception e) {
            GetIt.of(Logger.class).w("prepareWPKSDK", "not found wpk config");
        }

        // Missing or empty values fall back to fixed strings, so event 13 always gets a non-empty
        // appid and app_secret.
        if (TextUtils.isEmpty(wpkAppId)) {
            wpkAppId = "YOUR_WPK_APP_ID";
        }
        if (TextUtils.isEmpty(wpkSecrect)) {
            wpkSecrect = "YOUR_WPK_APP_SECRET";
        }
        HashMap options = new HashMap();
        options.put("context", context);
        options.put("appid", wpkAppId);
        options.put("app_secret", wpkSecrect);

        options.put("record_accumulation_time", 3);
        // Event 13 carries context, appid, app_secret and a record_accumulation_time of 3; event
        // 15 below carries the build info.
        UCCore.notifyCoreEvent(13, options);

        HashMap coreEventParams = new HashMap();
        coreEventParams.put("bver", VersionUtils.getVersionName(context));
        try {
            Resources res = context.getResources();
            // When build_id is not a string resource the id is 0, getString(0) throws
            // Resources.NotFoundException, the catch logs it, and bserial is omitted.
            int id = res.getIdentifier("build_id", "string", context.getPackageName());
            String buildSerial = res.getString(id);
            if (!TextUtils.isEmpty(buildSerial)) {
                coreEventParams.put("bserial", buildSerial);
            }
        } catch (Throwable t) {
            GetIt.of(Logger.class).e("prepareWPKSDK", t);
        }

        // Outside any try, so an exception here leaves execute and skips the RP and developer-tool
        // registrations.
        coreEventParams.put("uid",UTDevice.b(context));

        UCCore.notifyCoreEvent(15, coreEventParams);
    }

    private void removeOldUcCore(Context context) {
        SharedPreferences preferences = FSharedPreferences.getTripPreferences();
        // The first run per install deletes the app-private ucmsdk directory and sets
        // remove_old_uc_core1; both init tasks use the same preferences and key, so whichever runs
        // first does the cleanup for both.
        if (!preferences.getBoolean("remove_old_uc_core1", false)) {
            File tmpDir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
            GetIt.of(Logger.class).d("InitWindvaneTask", "removeOldUcCore: " + tmpDir.getAbsolutePath());
            FileUtil.deleteFile(tmpDir);
            // Synchronous commit, so the marker is stored before the UC core settings and
            // initialization below.
            preferences.edit().putBoolean("remove_old_uc_core1", true).commit();
        }
    }



    @Override
    public void execute(Context context) {
        synchronized (lock) {
            // Claimed before any work, so a failure later in this block is not retried by a later
            // call.
            if (initStarted.getAndSet(true)) {
                return;
            }
            // Runs first, so the directory is removed before initWindVane starts the UC core.
            removeOldUcCore(context);
            // UC 内核下载地址
            UCSoSettings unifySettings = UCSoSettings.getInstance();
            // Debug and release download locations, each in 32- and 64-bit form, set before
            // initWindVane runs.
            unifySettings.setUCCoreDebug32("https://downloads.example/uccore/debug32.zip");
            unifySettings.setUCCoreDebug64("https://downloads.example/uccore/debug64.zip");
            unifySettings.setUCCoreRelease32("https://downloads.example/uccore/release32.zip");
            unifySettings.setUCCoreRelease64("https://downloads.example/uccore/release64.zip");

            // These steps run in this order on the calling thread; initWindVaneExtraParams catches
            // every Throwable itself, while initWindVane and prepareWpkSdk catch only around some
            // calls, so an escaping exception skips the steps after it.
            initWindVane(context);
            initWindVaneExtraParams();
            prepareWpkSdk(context);
            registerRpPlugin();
            // Registers the nested tool under the WVDevelopTool name, with true passed through as
            // given.
            WVPluginManager.registerPlugin("WVDevelopTool", InitWindvaneTask.OrangeCheckerDevTool.class,true);
        }
    }

    /**
     * Answers success with an empty WVResult only for configCenterData. Other actions are passed
     * to the base developer tool.
     */
    public static class OrangeCheckerDevTool extends WVDevelopTool {
        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            // Matches only the exact action configCenterData; a null or any other action goes to
            // the base class with its params.
            if ("configCenterData".equals(action)) {
                WVResult wvResult = new WVResult();
                callback.success(wvResult);
                return true;
            }
            // The base tool's return value decides whether the action counts as handled.
            return super.execute(action, params, callback);
        }
    }
}
