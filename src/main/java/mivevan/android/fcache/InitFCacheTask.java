/*
 * Startup task, run after InitAccsTask, that wires the offline package cache to its update
 * triggers and seeds it with packages bundled in the app. execute starts package downloads once
 * any pending config update completes. A config-center sync key, a foreground broadcast and
 * connectivity changes each ask the shared config manager to update, and an ACCS data listener is
 * also registered. On the first run of each app version it clears the gray config and unpacks
 * every bundled asset under fcache into the apps or fcaches directory.
 */
package mivevan.android.fcache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.auto.service.AutoService;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsException;
import com.taobao.orange.util.AndroidUtil;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.prefetch.MtopInterceptor;
import mivevan.android.fcache.sync.FCacheAccsDataRecv;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import java9.util.function.Consumer;

@TaskInfo(
        name = "InitFCacheTask",
        require = "InitAccsTask"
)
@AutoService(InitTask.class)
public class InitFCacheTask implements InitTask {

    /**
     * Last result of FCacheUtil.isWifi, set in execute and refreshed by the connectivity receiver.
     */
    private boolean networkConnected;
    /**
     * Used only to retry the ACCS registration on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so one receiver instance serves every task instance; it updates the config with
     * false, true, as the sync callback does.
     */
    public static BroadcastReceiver foregroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FCache.sharedConfigManager.updateConfig(false, true);
        }
    };

    @Override
    public void execute(Context context) {
        Log.d("Mivevan.FCache", "init start");
        int curEnvType = FCacheUtil.getEnvType();
        // When AndroidUtil.b(context) is false nothing else runs: no downloads, listeners or
        // built-in package copy.
        if (!AndroidUtil.b(context)) {
            return;
        }

        networkConnected = FCacheUtil.isWifi(context);
        ConfigManagerImpl configManager = (ConfigManagerImpl) FCache.sharedConfigManager;
        // While a config update is pending, downloadApp waits until that future completes;
        // otherwise it starts at once.
        if (configManager.updateFuture != null) {
            configManager.updateFuture.thenAccept(new Consumer() {
                @Override
                public void accept(Object o) {
                    FLog.logDebug("accept", "fetchMasterFuture: " + o.toString());
                    // The enabled state is checked when the future completes, not when execute
                    // ran.
                    if (FCache.isEnabled()) {
                        new PackageManagerImpl(FCache.sharedConfigManager).downloadApp();
                    }
                }
            });
        } else {
            if (FCache.isEnabled()) {
                new PackageManagerImpl(FCache.sharedConfigManager).downloadApp();
            }
        }

        //sync通道
        UniApi.getConfigCenter().registerListener("pigeon_android_sync", "message", "", new ConfigRefreshCallback(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taobao.trip.foreground");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        // Foreground broadcasts with this action and the DEFAULT category trigger a config update
        // through foregroundReceiver.
        UIHelper.getBroadcastManager().registerReceiver(foregroundReceiver, intentFilter);

        // The returned instance is discarded; only the call itself matters here.
        MtopInterceptor.getInstance();



        // The connectivity receiver is registered only on Android 7.0 and later; below that, Wi-Fi
        // changes do not trigger updates here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            StaticContext.getContext().registerReceiver(netChangeReceiver, filter);
        }

        try {
            // If registration throws AccsException it is retried once on the main thread after
            // 3000 ms; a second failure is only logged.
            ACCSClient.getAccsClient(null).registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
        } catch (AccsException e) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ACCSClient.getAccsClient(null).registerDataListener("zenvelixFCache", new FCacheAccsDataRecv());
                    } catch (Exception e1) {
                        FLog.logErrorWithThrowable("initAccsService", e1.getMessage(), e1);
                    }
                }
            }, 3000);
        }
        // fcache_init holds the app version name whose built-in packages were last copied; an
        // empty value or a different name triggers the copy, and the same name skips it.
        SharedPreferences spf = FSharedPreferences.getTripPreferences();
        String fcacheInit = spf.getString("fcache_init", "");
        String version = VersionUtils.getVersionName(StaticContext.getContext());
        if (TextUtils.isEmpty(fcacheInit) || !TextUtils.equals(fcacheInit, version)) {
                // The gray config is dropped on each version change, before the bundled packages
                // are copied.
                File file = new File(FCacheUtil.getCacheDir(), "gray_config");
                FileUtil.deleteRecursively(file);

            try {
                File tmpDir = new File(FCacheUtil.getCacheDir(), "tmp");
                if (!tmpDir.exists()) {
                    tmpDir.mkdirs();
                }
                AssetManager assetManager = StaticContext.getApplication().getAssets();
                // Lists names directly under the fcache asset folder; a null list copies nothing.
                String list[] = assetManager.list("fcache");
                if (list != null) {
                    for (String assetName : list) {
                        // Asset names must look like name$version$type.ext, e.g. shop$2.1$1.zip
                        // gives name shop, version 2.1 and type 1. A name without a dot, with
                        // fewer than three $ parts or with a non-numeric type throws, and the
                        // outer catch then ends the whole loop.
                        String fileName = assetName.substring(0, assetName.lastIndexOf("."));
                        String[] fileInfo = fileName.split("\\$");
                        String name = fileInfo[0];
                        String fileType = fileInfo[2];
                        String ver = fileInfo[1];
                        int type = Integer.parseInt(fileType);
                        InputStream inputStream = assetManager.open("fcache/" + assetName);
                        // The asset is copied to tmp/<name>.zip, the stream is closed, and the zip
                        // is then unpacked into tmp/<name>.
                        FileOutputStream outputStream = new FileOutputStream(new File(tmpDir, String.format("%s.zip", name)));
                        File tempZip = new File(tmpDir, String.format("%s.zip", name));
                        try {
                            FileUtil.copyStream(inputStream, outputStream);
                        } finally {
                            FileUtil.closeSilently(outputStream);
                        }
                        FileUtil.closeSilently(inputStream);
                        File dst = new File(FCacheUtil.getCacheDir(), String.format("tmp/%s", name));
                        FLog.logDebugFormat("copyBuiltInPackage", "dst: %s", dst.getAbsolutePath());
                        boolean res = ZipUtils.unzipFile(tempZip.getAbsolutePath(), dst.getAbsolutePath());
                        // A failed unzip only logs and moves on to the next asset, whereas a
                        // failed move or copy below stops the loop.
                        if (res) {
                            File tmpFile = null;
                            // Package apps go to apps/<name>/<ver> and file caches to
                            // fcaches/<name>/<ver>, the paths isPackageCached and getFileCachePath
                            // look up.
                            if (type == PackagesConfig.PackageType.PACKAGE_APP) {
                                tmpFile = new File(FCacheUtil.getCacheDir(), String.format("apps/%s/%s", name, ver));
                            } else if (type == PackagesConfig.PackageType.FILE_CACHE) {
                                tmpFile = new File(FCacheUtil.getCacheDir(), String.format("fcaches/%s/%s", name, ver));
                            }
                            if (!tmpFile.getParentFile().exists()) {
                                tmpFile.getParentFile().mkdirs();
                            }
                            FLog.logDebugFormat("copyBuiltInPackage", "move src: %s, dst: %s", dst.getAbsolutePath(), tmpFile.getAbsolutePath());
                            boolean copyRes = FileUtil.renameFile(dst.getAbsolutePath(), tmpFile.getAbsolutePath(), true);
                            // After a break, later assets are not copied, and since the version is
                            // still recorded below they are not retried until the next version.
                            if (!copyRes) {
                                FLog.logErrorFormat("copyBuiltInPackage", "move error：src=%s, dest=%s", dst.getAbsolutePath(), tmpFile.getAbsolutePath());
                                break;
                            } else {
                                // The original zip is also kept beside the folder as <ver>.zip.
                                String destFile = tmpFile.getAbsolutePath() + ".zip";
                                FLog.logDebugFormat("copyBuiltInPackage", "copy dst: %s", destFile);
                                boolean ret = FileUtil.copyPath(tempZip.getAbsolutePath(), destFile);
                                if (!ret) {
                                    FLog.logErrorFormat("copyBuiltInPackage", "copy error dest=%s", destFile);
                                    break;
                                } else {
                                    FLog.logInfoFormat("copyBuiltInPackage", "unzip success：%s", destFile);
                                }
                            }
                        } else {
                            FLog.logError("copyBuiltInPackage", "unzip error：" + assetName);
                        }
                    }
                }
                FileUtil.deleteRecursively(tmpDir);
            } catch (Throwable e) {
                FLog.logErrorWithThrowable("copyBuiltInPackage", e.getMessage(), e);
            }
            // Recorded even after a failed copy, so the copy runs again only when the version name
            // changes.
            spf.edit().putString("fcache_init", version).apply();
        }
    }

    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Acts only when isWifi changes, such as Wi-Fi to mobile or back; it then updates with
            // true, true, unlike the false, true used by the sync and foreground triggers.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //wifi 切换判断
                if (networkConnected != FCacheUtil.isWifi(context)) {
                    networkConnected = FCacheUtil.isWifi(context);
                    FLog.logDebug("netChangeReceiver", "网络切换, 检查离线包更新");
                    FCache.sharedConfigManager.updateConfig(true, true);
                }
            }
        }
    };
}
