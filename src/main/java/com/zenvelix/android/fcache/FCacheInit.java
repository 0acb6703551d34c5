/*
 * Starts FCache after the app has launched. It first maps the runtime environment to a flag and
 * installs the log implementation. When AndroidUtil.a(context) is true, it wipes the fcache
 * directory if the stored flag differs and initializes parameters and config. It then wires sync
 * triggers (remote config, foreground broadcast, data listener), the prefetch URL preprocessor,
 * the patch service and debug plugins, and either prunes invalid packages or, after an app version
 * change, deletes gray config and unpacks built-in asset packages. Otherwise only parameters and
 * config are initialized. initFCache is guarded by FCacheEnvironment.initFlag so repeated calls
 * return early.
 */
package com.zenvelix.android.fcache;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.jsbridge.ListFcacheAppsPlugin;
import com.zenvelix.android.fcache.jsbridge.ShowMainControlPlugin;
import com.zenvelix.android.fcache.jsbridge.UpdateMainControlPlugin;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.log.TLogFLogImpl;
import com.zenvelix.android.fcache.patch.PatchServiceHelper;
import com.zenvelix.android.fcache.prefetch.MtopInterceptor;
import com.zenvelix.android.fcache.sync.FCacheAccsDataRecv;
import com.zenvelix.android.fcache.utils.FileUtil;
import com.zenvelix.android.fcache.utils.ZipUtil;
import com.zenvelix.android.fcache.work.ParseWork;
import com.zenvelix.android.fcache.work.PrefetchWork;
import com.zenvelix.android.fcache.work.SyncWork;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.orange.util.AndroidUtil;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.configcenter.ConfigUpdateCallback;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.jsbridge.PluginManager;
import com.taobao.trip.urlrouter.UrlRouterManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FCacheInit extends AppLaunchedCallback {
    /**
     * Wall-clock millis of the last foreground-triggered sync; it is static and starts at 0, so
     * the first foreground broadcast passes the 60 s check.
     */
    private static long lastForegroundSyncTime;

    @Override
    public void execute(Context context) {
        Log.d("FCache.excute", "init start");
        IEnvironment env = EnvironmentManager.getInstance().getEnvironment();
        int envFlag;
        // Flag persisted below: PRECAST gives 1, DAILY or DAILY2 give 2, any other environment
        // gives 0.
        switch (env.getEnvironmentName()) {
            case PRECAST:
                envFlag = 1;
                break;
            case DAILY:
            case DAILY2:
                envFlag = 2;
                break;
            default:
                envFlag = 0;
        }

        // Installed before any FLog call below so that init logging goes through this
        // implementation.
        FLog.setLogImpl(new TLogFLogImpl());

        if (AndroidUtil.a(context)) {
            SharedPreferences shareParams = FSharedPreferences.getDefaultSharedPreferences();

            // 环境变化需要清空过去的配置
            int lastEnvFlag = shareParams.getInt("fcache_last_env", -1);
            // -1 means no flag was stored yet, so a first launch never wipes; e.g. stored 2 with
            // current 0 deletes the whole fcache directory.
            if (lastEnvFlag != -1 && lastEnvFlag != envFlag) {
                FileUtil.delete(StaticContext.application().getDir("fcache", Context.MODE_PRIVATE));
                FLog.d("init", "环境变更，清空所有配置");
            }
            // commit writes synchronously, so the next launch compares against this flag.
            shareParams.edit().putInt("fcache_last_env", envFlag).commit();

            // Runs before initFCache and the package steps below, which build paths from
            // FCacheEnvironment.
            FCacheEnvironment.initParams(StaticContext.application(), envFlag);

            // 执行初始化
            initFCache();

            // 触发同步
            GlobalExecutorService.getInstance().execute(new SyncWork());

            // 初始化补丁服务
            PatchServiceHelper.getInstance().init(StaticContext.application());

            // 注册远程配置监听
            registerConfigListener();

            // 注册预取URL
            registerPrefetchRouter();

            // 注册后台切换到前台的receiver
            registerForegroundReceiver();

            // 初始化拦截器
            MtopInterceptor.getInstance();

            // 注册调试用插件
            registerDebugPlugins();

            try {
                // On AccsException registration is retried once on the shared executor after a 3 s
                // sleep; a second failure is only logged.
                ACCSClient.getAccsClient(null).registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
            } catch (AccsException e) {
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            ACCSClient.getAccsClient(null).registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
                        } catch (Exception ex) {
                            FLog.e("initAccsService", ex.getMessage(), ex);
                        }
                    }
                });
            }

            // 复制初始资源包
            String lastInitVersion = shareParams.getString("fcache_init", "");
            String currentVersion = Utils.GetAllAppVersion(StaticContext.context());
            // An empty stored version sends a first run to the copy branch; e.g. stored equal to
            // current keeps installed packages and only prunes invalid ones, any difference
            // re-copies built-in packages.
            if (!TextUtils.isEmpty(lastInitVersion) && TextUtils.equals(lastInitVersion, currentVersion)) {
                PackageManager packageManager = new PackageManager(FCache.getGlobalConfigManager());
                packageManager.removeInvalidPackages();
            } else {
                // 删除灰度配置
                deleteGrayConfig();
                // 每次App版本变化，都复制一次初始资源包
                copyBuiltInPackages();

                // Stored so later launches with the same app version take the prune branch instead
                // of copying again.
                shareParams.edit().putString("fcache_init", currentVersion).commit();
            }
        } else {
            // In this branch no sync, receivers, plugins, listeners or package copy are set up.
            FCacheEnvironment.initParams((Application) context.getApplicationContext(), envFlag);
            // 执行初始化
            initFCache();
        }
    }

    /**
     * Can be called repeatedly: it returns early once initFlag is set, and leaves the flag unset
     * when loadAndCheckConfig returns false, so a later call tries again.
     */
    public static void initFCache() {
        try {
            if (FCacheEnvironment.initFlag.get()) {
                FLog.e("initFCache", "FCache already initialized!");
                return;
            }
            // 加载配置文件
            ConfigManager configManager = FCache.getGlobalConfigManager();
            if (configManager.loadAndCheckConfig(null)) {
                // 合并灰度配置到主配置上
                configManager.mergeGrayConfigToGlobalConfig();
                // The prefix is read from the master config after the gray config has been merged
                // into it.
                FCacheEnvironment.setPathPrefix(configManager.getMasterConfig().pathPrefix);
                GlobalExecutorService.getInstance().execute(new ParseWork());
                // Set right after queueing ParseWork, so the flag means config loaded, not that
                // parsing has finished.
                FCacheEnvironment.initFlag.set(true);
                FLog.d("initFCache", "init success");
            }
        } catch (Throwable e) {
            FLog.e("initFCache", e.getMessage(), e);
        }
    }

    /**
     * Called only on an app version change, before built-in packages are copied.
     */
    private void deleteGrayConfig() {
        File grayConfig = new File(FCacheEnvironment.getLocalRootPath(), "gray_config");
        FileUtil.delete(grayConfig);
    }

    private void copyBuiltInPackages() {
        try {
            // Staging directory for zips and unpacked trees; it is deleted after the loop ends or
            // breaks, but not if an exception escapes to the catch.
            File fcacheBase = new File(FCacheEnvironment.getLocalRootPath(), "tmp");
            if (!fcacheBase.exists()) {
                fcacheBase.mkdirs();
            }
            AssetManager am = StaticContext.application().getAssets();
            String[] builtInPackages = am.list("fcache");
            if (builtInPackages != null) {
                for (String pkg : builtInPackages) {
                    // 名字格式：name$version$type.zip
                    String temp = pkg.substring(0, pkg.lastIndexOf("."));
                    String[] tempArr = temp.split("\\$");
                    String packageName = tempArr[0];
                    String packageVersion = tempArr[1];
                    int packageType = Integer.parseInt(tempArr[2]);
                    InputStream is = am.open("fcache/" + pkg);
                    // The staged zip is named by package name alone and reused per package, then
                    // removed with the staging directory.
                    File tmpZipFile = new File(fcacheBase, String.format("%s.zip", packageName));
                    FileOutputStream out = new FileOutputStream(tmpZipFile);
                    try {
                        FileUtil.copy(is, out);
                    } finally {
                        FileUtil.close(out);
                    }
                    FileUtil.close(is);

                    File dstDir = new File(FCacheEnvironment.getLocalRootPath(), String.format("tmp/%s", packageName));
                    FLog.d("copyBuiltInPackage", "dst: %s", dstDir.getAbsolutePath());
                    // An unzip failure only skips this package and continues the loop, while a
                    // move or copy failure below breaks out and leaves later packages uncopied.
                    if (ZipUtil.unzip(tmpZipFile.getAbsolutePath(), dstDir.getAbsolutePath())) {
                        File appDir = null;
                        // Type picks the destination root: apps/<name>/<version> or
                        // fcaches/<name>/<version> under the local root.
                        if (packageType == PackagesConfig.PackageType.PACKAGE_APP) {
                            appDir = new File(FCacheEnvironment.getLocalRootPath(), String.format("apps/%s/%s", packageName, packageVersion));
                        } else if (packageType == PackagesConfig.PackageType.FILE_CACHE) {
                            appDir = new File(FCacheEnvironment.getLocalRootPath(), String.format("fcaches/%s/%s", packageName, packageVersion));

                        }
                        // The parent is created so the move has an existing directory to place the
                        // version folder in.
                        if (!appDir.getParentFile().exists()) {
                            appDir.getParentFile().mkdirs();
                        }
                        FLog.d("copyBuiltInPackage", "move src: %s, dst: %s", dstDir.getAbsolutePath(), appDir.getAbsolutePath());
                        if (FileUtil.move(dstDir.getAbsolutePath(), appDir.getAbsolutePath(), true)) {
                            // The original zip is kept beside the unpacked directory as <dir>.zip.
                            String dstZip = appDir.getAbsolutePath() + ".zip";
                            FLog.d("copyBuiltInPackage", "copy dst: %s", dstZip);
                            if (FileUtil.copy(tmpZipFile.getAbsolutePath(), dstZip)) {
                                FLog.i("copyBuiltInPackage", "unzip success：%s", dstZip);
                            } else {
                                FLog.e("copyBuiltInPackage", "copy error dest=%s", dstZip);
                                break;
                            }
                        } else {
                            FLog.e("copyBuiltInPackage", "move error：src=%s, dest=%s", dstDir.getAbsolutePath(), appDir.getAbsolutePath());
                            break;
                        }
                    } else {
                        FLog.e("copyBuiltInPackage", "unzip error：" + pkg);
                    }

                }
            }
            FileUtil.delete(fcacheBase);
        } catch (Throwable e) {
            FLog.e("copyBuiltInPackage", e.getMessage(), e);
        }
    }

    private void registerConfigListener() {
        // Any update to this config key triggers a sync; the received value is ignored.
        TripConfigCenter.getInstance().register("pigeon_android_sync", "message", "", new ConfigUpdateCallback() {
            @Override
            public void update(String value) {
                GlobalExecutorService.getInstance().execute(new SyncWork());
            }
        });
    }

    private void registerForegroundReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.trip.foreground");
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        UIHelper.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Throttles foreground syncs to one per 60 s; e.g. last sync at t=0, a broadcast
                // at 45 s is ignored, one at 61 s syncs and resets the time.
                if (System.currentTimeMillis() - lastForegroundSyncTime > 60 * 1000) {
                    FLog.d("Foreground", "切换到前台更新总控");
                    GlobalExecutorService.getInstance().execute(new SyncWork());
                    lastForegroundSyncTime = System.currentTimeMillis();
                }
            }
        }, filter);
    }

    private void registerPrefetchRouter() {
        UrlRouterManager.registerPreprocessor(new PrefetchWork());
    }

    private void registerDebugPlugins() {
        PluginManager.getInstance().registerPlugin("debug_update_main_control", UpdateMainControlPlugin.class.getName(), -1);
        PluginManager.getInstance().registerPlugin("debug_list_fcache_apps", ListFcacheAppsPlugin.class.getName(), -1);
        PluginManager.getInstance().registerPlugin("debug_show_main_control", ShowMainControlPlugin.class.getName(), -1);
    }
}
