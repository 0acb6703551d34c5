/*
 * Runs the WindVane and UC core startup work as five jobs on the shared GlobalExecutorService and
 * blocks the caller for at most five seconds while they run. Before queuing them it synchronously
 * removes the old ucmsdk directory, once per install. The jobs share one CountDownLatch of five:
 * the first four catch any Exception before counting down, while the fifth counts down only if it
 * reaches its end, otherwise the wait runs to its timeout. The static initStarted flag lets only
 * the first call in the process do any work. The developer-tool plugin class comes from
 * InitWindvaneTask.
 */
package mivevan.android.windvane;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.taobao.windvane.cache.WVCacheManager;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.monitor.WVMonitor;
import android.text.TextUtils;

import com.alibaba.security.realidentity.jsbridge.RP;
import com.ta.utdid2.device.UTDevice;
import com.taobao.uc.UCSoSettings;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.uc.CoreFactory;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.Environment;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitWindvaneQuickTask implements InitTask {
    /**
     * Static, so the once-only rule holds across every instance of this class; getAndSet(true)
     * tests and claims the run in one atomic step.
     */
    private static final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Per instance, so it serializes calls only on the same object; the static flag is what stops
     * another instance from repeating the work.
     */
    private final Object lock = new Object();


    /**
     * Any Throwable from registering the RP plugin is logged under the InitPreWindvaneTask tag and
     * swallowed, so job 5 still goes on to register the developer tool and count down.
     */
    private void registerRpPlugin() {
        try {
            WVPluginManager.registerPlugin("RP", RP.class);
        } catch (Throwable throwable) {
            GetIt.of(Logger.class).e("InitPreWindvaneTask", throwable);
        }

    }

    /**
     * One-time cleanup keyed by the remove_old_uc_core1 preference: the first run deletes the
     * app-private ucmsdk directory and sets the key, so later launches skip it. getDir creates the
     * directory if missing, so on a fresh install an empty directory is created and deleted.
     */
    private void removeOldUcCore(Context context) {
        SharedPreferences preferences = FSharedPreferences.getTripPreferences();
        if (!preferences.getBoolean("remove_old_uc_core1", false)) {
            File tmpDir = context.getDir("ucmsdk", Context.MODE_PRIVATE);
            GetIt.of(Logger.class).d("InitPreWindvaneTask", "removeOldUcCore: " + tmpDir.getAbsolutePath());
            FileUtil.deleteFile(tmpDir);
            // commit() writes synchronously, so the marker is stored before any job is queued; if
            // the process dies before this point, the next launch deletes again.
            preferences.edit().putBoolean("remove_old_uc_core1", true).commit();
        }
    }


    @Override
    public void execute(Context context) {
        synchronized (lock) {
            // A second caller on the same instance blocks on the lock until the first finishes its
            // wait, then returns here; a caller on another instance sees true at once and may
            // return before the jobs are done.
            if (initStarted.getAndSet(true)) {
                return;
            }

            // Runs before any job is queued, so the directory is gone before job 3 initializes the
            // UC core.
            removeOldUcCore(context);

            // 五个初始化任务并行执行，最多等待 5 秒
            CountDownLatch latch = new CountDownLatch(5);
            // Job 1 reads the device ID and discards the result; job 3 reads it again through the
            // task's own context.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PhoneInfo.getDeviceId(StaticContext.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });

            // Job 2 initializes the WindVane cache manager with the application context, a null
            // second argument and 0.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        WVCacheManager.getInstance().init(StaticContext.getContext(), null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });

            // Job 3 sets the four UC core download locations, builds WVAppParams and initializes
            // the UC core; its steps run in order within this one job.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UCSoSettings soSettings = UCSoSettings.getInstance();
                        soSettings.setUCCoreDebug32("https://downloads.example/uccore/debug32.zip");
                        soSettings.setUCCoreDebug64("https://downloads.example/uccore/debug64.zip");
                        soSettings.setUCCoreRelease32("https://downloads.example/uccore/release32.zip");
                        soSettings.setUCCoreRelease64("https://downloads.example/uccore/release64.zip");

                        // Assigned from the application before the parameters are built, so
                        // initParams and initUCCore later in this job run with it set.
                        GlobalConfig.context = StaticContext.getApplication();
                        WVAppParams params = new WVAppParams();

                        // Failures reading or refreshing the device ID are ignored; imei then
                        // stays unset, and imsi is set to empty only when both calls succeed.
                        try {
                            params.imei = PhoneInfo.getDeviceId(context);
                            PhoneInfo.refreshDeviceId(context);
                            params.imsi = "";
                        } catch (Throwable ignore) {
                        }

                        // If GetIt yields no Environment or a getter throws, appKey and ttid stay
                        // unset and the job continues.
                        try {
                            Environment environment = GetIt.of(Environment.class);
                            params.appKey = environment.getAppKey();
                            params.ttid = environment.getTtid();
                        } catch (Throwable ignore) {
                        }

                        // A two-slot array whose entries are null.
                        params.ucsdkappkeySec = new String[2];
                        params.appVersion = VersionUtils.getVersionName(context);
                        params.appTag = "LX";
                        params.open4GDownload = true;

                        // The filled parameters reach WindVane's global config before the UC core
                        // is initialized on the next line.
                        GlobalConfig.getInstance().initParams(params);

                        WVUCWebView.initUCCore(StaticContext.getContext());
                        try {
                            // Wrapped on its own so an exception here is printed separately; the
                            // outer catch covers the earlier steps, and either way the job reaches
                            // countDown.
                            CoreFactory.a();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });

            // Job 4 sets up the JS bridge, WindVane API, debug and monitor in that order; an
            // exception skips the remaining calls but still counts down.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        WVJsBridge.getInstance().init();
                        WVAPI.setup();
                        WVDebug.init();
                        WVMonitor.init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.countDown();
                }
            });

            // Job 5 notifies the UC core of the wpk credentials and build info, then registers the
            // RP and WVDevelopTool plugins. It has no surrounding try, so an exception escaping it
            // skips countDown and the caller waits the full five seconds.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String wpkAppId = null;
                    String wpkSecrect = null;
                    try {
                        // A manifest without meta-data gives a null metaData; the
                        // NullPointerException lands in this catch, leaving both values null.
                        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        wpkAppId = ai.metaData.getString("uc_wpk_appid");
                        wpkSecrect = ai.metaData.getString("uc_wpk_app_secret");
                    } catch (Exception e) {
                        GetIt.of(Logger.class).w("prepareWPKSDK", "not found wpk config");
                    }

                    // Missing or empty values fall back to fixed strings, so event 13 always gets
                    // a non-empty appid and app_secret.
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

                    // Event 13 receives the context, the two credentials and a
                    // record_accumulation_time of 3.
                    options.put("record_accumulation_time", 3);
                    UCCore.notifyCoreEvent(13, options);

                    HashMap coreEventParams = new HashMap();
                    coreEventParams.put("bver", VersionUtils.getVersionName(context));
                    try {
                        Resources res = context.getResources();
                        // getIdentifier returns 0 when build_id is not a string resource;
                        // getString(0) then throws Resources.NotFoundException, the catch logs it,
                        // and bserial is left out.
                        int id = res.getIdentifier("build_id", "string", context.getPackageName());
                        String buildSerial = res.getString(id);
                        if (!TextUtils.isEmpty(buildSerial)) {
                            coreEventParams.put("bserial", buildSerial);
                        }
                    } catch (Throwable t) {
                        GetIt.of(Logger.class).e("prepareWPKSDK", t);
                    }

                    // Added unconditionally under uid, unlike bserial; the value comes from
                    // UTDevice.b with the context.
                    coreEventParams.put("uid",UTDevice.b(context));

                    // Event 15 receives bver, uid and, when found, bserial.
                    UCCore.notifyCoreEvent(15, coreEventParams);

                    registerRpPlugin();

                    // Reuses InitWindvaneTask's nested tool, so configCenterData gets an empty
                    // success and other actions go to the base tool.
                    WVPluginManager.registerPlugin("WVDevelopTool", InitWindvaneTask.OrangeCheckerDevTool.class, true);
                    latch.countDown();
                }
            });

            try {
                // The boolean result is not checked: after five seconds the method returns while
                // any unfinished job keeps running on the executor. An interrupt also ends the
                // wait early and is only printed.
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
