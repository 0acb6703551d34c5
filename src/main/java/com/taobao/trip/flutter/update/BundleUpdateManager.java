/*
 * Downloads binary-diff patches for the Flutter bundle, installs them, and decides which libapp.so
 * path getAppSoPath returns. checkBundleUpdate works on a background executor: it waits for
 * PatchManager, picks a matching remote config whose patch version differs from currentVersion,
 * downloads the zip, and hands it to installBundle. installBundle unzips into update/temp, patches
 * each listed file through applyPatchFile, then copies the result to update/<version>. On success
 * the listener stores current_version and apk_version in shared preferences. getAppSoPath reads
 * those keys, plus a fuse timestamp and an init counter kept by incrementInitCount and
 * resetInitCount, and returns null when it blocks loading.
 */
package com.taobao.trip.flutter.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import anetwork.channel.download.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.flutter.utils.TrackUtil;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.PatchManager;
import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.getit.GetIt;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class BundleUpdateManager {
    private static final String TAG = BundleUpdateManager.class.getSimpleName();

    private static BundleUpdateManager instance;

    private BundleConfig bundleConfig;
    private Context context;
    /**
     * Replaced in the constructor by the detected ABI. It is used to skip native-library diffs for
     * the other ABI and to build the libs/<abi>/libapp.so path.
     */
    private String abi = "armeabi-v7a";
    private SharedPreferences prefs;
    /**
     * Read from preferences only in the constructor. A successful install writes the preference
     * but does not change this field.
     */
    private String currentVersion;
    private static String INIT_COUNT_KEY = "init_count";
    /**
     * Length of the fuse block: 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private long fuseIntervalMillis = 24 * 60 * 60 * 1000L;

    private BundleUpdateManager() {
        this.context = StaticContext.getContext();
        if (is64BitAbi(context)) {
            abi = "arm64-v8a";
        } else {
            abi = "armeabi-v7a";
        }
        this.prefs = context.getSharedPreferences("zenvelix_flutter", Context.MODE_PRIVATE);
        this.currentVersion = prefs.getString("current_version", "");

        // When apk_version is empty or differs from the running version name, the whole
        // flutter/update directory is deleted. getAppSoPath would not load a patch recorded under
        // another app version anyway.
        String apkVersion = prefs.getString("apk_version", "");
        if (TextUtils.isEmpty(apkVersion) || !apkVersion.equals(VersionUtils.getVersionName(context))) {
            File dir = context.getDir("flutter", Context.MODE_PRIVATE);
            File updateDir = new File(dir, "update");
            FileUtil.deleteFile(updateDir);
            UniApi.getLogger().debug(TAG, "delete dir: " + updateDir.getAbsolutePath());
        }
    }

    /**
     * Lazily created on the first call. The constructor's preference reads and possible directory
     * delete run on that caller's thread.
     */
    public static BundleUpdateManager getInstance() {
        if (instance == null) {
            instance = new BundleUpdateManager();
        }
        return instance;
    }

    public void checkBundleUpdate() {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    awaitPatchService();

                    // findBundleUpdate also sets bundleConfig, which the download listener below
                    // reads for the URL and version.
                    if (!findBundleUpdate()) {
                        UniApi.getLogger().debug(TAG, "版本一致，无须更新: " + currentVersion);
                        return;
                    }

                    UniApi.getLogger().debug("flutter", "download patch url: " + bundleConfig.patchInfo.url);
                    // Saves to the cache dir under the digest of the URL plus ".zip", so the same
                    // URL always maps to the same file name.
                    DownloadManager.getInstance().enqueue(bundleConfig.patchInfo.url, context.getCacheDir().getAbsolutePath(),
                            String.format("%s.zip", SignWorker.digest(bundleConfig.patchInfo.url)), new DownloadManager.DownloadListener() {
                                @Override
                                public void onFail(int connId, int errorCode, String msg) {
                                    FileUtil.delete(msg);
                                    TrackUtil.trackDownload(false, currentVersion, bundleConfig.patchInfo.version);
                                }

                                @Override
                                public void onProgress(int connId, long curSize, long totalSize) {

                                }

                                @Override
                                public void onSuccess(int connId, String filePath) {
                                    TrackUtil.trackDownload(true, currentVersion, bundleConfig.patchInfo.version);
                                    // Preferences change only after a successful install, and
                                    // commit() writes them synchronously, so the next getAppSoPath
                                    // sees the new version.
                                    boolean success = installBundle(filePath, bundleConfig.patchInfo.version);
                                    if (success) {
                                        prefs.edit().putString("current_version", bundleConfig.patchInfo.version)
                                                .putString("apk_version", VersionUtils.getVersionName(context)).commit();
                                    }
                                }
                            });
                } catch (Throwable e) {
                    UniApi.getLogger().error("checkBundleUpdate", e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Polls up to 10 times at 500 ms, about 5 s at most, then returns whether or not PatchManager
     * is ready. An interrupt stops waiting early. applyPatchFile checks readiness again before
     * patching.
     */
    private void awaitPatchService() {
        //等待PatchManager初始化
        int maxTryCount = 10;
        for (int i = 0; i < maxTryCount; i++) {
            try {
                if (PatchManager.getInstance().isInitialized()){
                    break;
                }
                UniApi.getLogger().debug(TAG, "waitPatchServiceInit: " + i);
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Takes the first config whose app, platform and name all match and whose patch version
     * differs from currentVersion. TextUtils.equals treats two nulls as equal.
     */
    private boolean findBundleUpdate() {
        List<BundleConfig> list = GetIt.get(ConfigManager.class).getBundleConfigs();
        for (int i = 0; list != null && i < list.size(); i++) {
            BundleConfig config = list.get(i);
            if ("zenvelix".equals(config.app) && "android".equals(config.platform) && "android-flutter".equals(config.name)) {
                if (!TextUtils.equals(config.patchInfo.version, currentVersion)) {
                    UniApi.getLogger().debug(TAG, "updateBundleConfig: " + JSON.toJSONString(config));
                    bundleConfig = config;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean installBundle(String filePath, String packageVersion) {
        File updateDir = new File(context.getDir("flutter", Context.MODE_PRIVATE), "update");
        File tempDir = new File(updateDir, "temp");
        try {
            // Clears leftovers from an earlier attempt so they do not mix with this archive's
            // files.
            FileUtil.deleteFile(tempDir);
            boolean ret = ZipUtils.unzipFile(filePath, tempDir.getAbsolutePath());
            if (!ret) {
                FileUtil.deleteFile(tempDir);
                TrackUtil.trackInstall(false, packageVersion, "unzip");
                return false;
            }

            File manifest = new File(tempDir, "manifest.json");
            String manifestStr = FileUtil.readFile(manifest.getAbsolutePath());
            JSONObject json = JSON.parseObject(manifestStr);
            // getIntValue yields 0 when the key is absent, so a manifest without protocol_version
            // is rejected like any value other than 1.
            int protocolVersion = json.getIntValue("protocol_version");
            if (protocolVersion != 1) {
                UniApi.getLogger().e(TAG, String.format("协议版本不匹配: 预期 %d，实际 %d", 1, protocolVersion));
                TrackUtil.trackInstall(false, packageVersion, "protocol_version");
                return false;
            }

            JSONArray jsonArray = json.getJSONArray("bsdiff_list");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String relativePath = jo.getString("file");
                String md5 = jo.getString("md5");
                // Skips library entries for the other ABI. For example, with abi armeabi-v7a, an
                // entry "libs/arm64-v8a/libapp.so" has no "armeabi-v7a" in it and is skipped.
                if (relativePath.startsWith("libs") && relativePath.indexOf(abi) == -1) {
                    continue;
                }

                boolean combined = applyPatchFile(packageVersion, relativePath, md5, tempDir);
                if (!combined) {
                    // The exception is caught below, which deletes the temp dir and returns false.
                    // One failed file therefore aborts the whole install.
                    throw new RuntimeException("文件合并失败：" + relativePath);
                }
            }
            File updatePath = new File(updateDir, packageVersion);
            // Destination update/<version> is the same directory getAppSoPath looks in for
            // current_version.
            FileUtil.copyDirectory(tempDir.getAbsolutePath(), updatePath.getAbsolutePath(), true);
            TrackUtil.trackInstall(true, packageVersion, null);

            //当前版本检测成功, 解除熔断
            updateFuse(0);
            return true;
        } catch (Exception e) {
            UniApi.getLogger().d(TAG, e.getMessage(), e);
            FileUtil.deleteFile(tempDir);
        }
        return false;
    }

    private boolean applyPatchFile(String version, String relativePath, String md5, File tempDir) {
        File nativeLibPath = null;
        if (relativePath.startsWith("libs")) {
            // The substring keeps the leading slash. For example, "libs/arm64-v8a/libapp.so" gives
            // "/libapp.so", which File resolves as nativeLibraryDir/libapp.so, the installed
            // library used as the patch base.
            String fileName = relativePath.substring(relativePath.lastIndexOf("/"));
            nativeLibPath = new File(context.getApplicationInfo().nativeLibraryDir, fileName);
        }

        File target = new File(tempDir, relativePath);
        File tempTarget = new File(tempDir, relativePath + ".new");

        if (!PatchManager.getInstance().isInitialized()) {
            TrackUtil.trackInstall(false, version, "combinedInit");
            return false;
        }

        // Passes the installed library, the ".new" output path and the unzipped entry. The entry
        // itself is not overwritten until the checksum below matches.
        boolean combined = PatchManager.getInstance().applyPatch(nativeLibPath.getAbsolutePath(), tempTarget.getAbsolutePath(), target.getAbsolutePath());
        if (combined) {
            String tempFileMD5 = FileUtil.getFileMd5(tempTarget.getAbsolutePath());
            // The MD5 comparison ignores case, so uppercase and lowercase hex digests from the
            // manifest both match.
            if (tempFileMD5.equalsIgnoreCase(md5)) {
                if (!relativePath.startsWith("libs")) {
                    FileUtil.deleteFile(nativeLibPath);
                    FileUtil.deleteFile(target);
                }
                // The verified output takes the entry's original name, so the directory copied
                // afterwards holds patched files under their manifest paths.
                tempTarget.renameTo(target);
                return true;
            } else {
                TrackUtil.trackInstall(false, version, "combinedMd5");
            }
        } else {
            TrackUtil.trackInstall(false, version, "combinedPatch");
        }
        return false;
    }

    /**
     * Checks run in a fixed order: the active fuse, then the init counter, then a libScanApp.so
     * file in the flutter dir, then the patched library for the current app version. The local
     * currentVersion shadows the field and is read fresh from preferences.
     */
    public String getAppSoPath() {
        long fuseValue = prefs.getLong("fuse", 0);
        String currentVersion = prefs.getString("current_version", "");
        String apkVersion = prefs.getString("apk_version", "");
        UniApi.getLogger().debug(TAG, String.format("getAppSoPath: currentVersion=%s, apkVersion=%s", currentVersion, apkVersion));

        //判断因崩溃熔断
        if (fuseValue > 0 && System.currentTimeMillis() - fuseValue < fuseIntervalMillis) {
            TrackUtil.trackLoad(false, currentVersion, "fuse");
            return null;
        }
        int count = prefs.getInt(INIT_COUNT_KEY, 0);
        // A count of 2 or more starts the 24 h fuse from now and resets the counter, so the
        // following starts are blocked by the timestamp check instead.
        if (count > 1) {
            updateFuse(System.currentTimeMillis());
            resetInitCount();
            TrackUtil.trackLoad(false, currentVersion, "fuse");
            return null;
        }

        File filesDir = context.getDir("flutter", Context.MODE_PRIVATE);
        File originAppSo = new File(filesDir, "libScanApp.so");
        if (originAppSo.exists()) {
            return originAppSo.getAbsolutePath();
        }
        File updateDir = new File(filesDir, "update");
        // The patch is used only when it was installed under the same app version name that is
        // running now.
        if (!TextUtils.isEmpty(currentVersion) && apkVersion.equals(VersionUtils.getVersionName(context))) {
            File targetDir = new File(updateDir, currentVersion);
            File targetAppSo = new File(targetDir, String.format("libs/%s/libapp.so", abi));
            if (!targetAppSo.exists()) {
                UniApi.getLogger().e(TAG, "libapp.so不存在" + targetAppSo.getAbsolutePath());
                TrackUtil.trackLoad(false, currentVersion, "not_exist");
                return null;
            }
            TrackUtil.trackLoad(true, currentVersion, null);
            return targetAppSo.getAbsolutePath();
        } else {
            // No patch applies here. This is tracked as a successful load of "original" and
            // returns null.
            TrackUtil.trackLoad(true, "original", null);
            return null;
        }
    }

    /**
     * API 23+ asks Process.is64Bit. Older versions call the hidden ClassLoader.findLibrary("art")
     * by reflection and look for "lib64" in the path. A null result or any exception yields false,
     * which keeps the 32-bit ABI.
     */
    private boolean is64BitAbi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit();
        } else {
            try {
                ClassLoader classLoader = context.getClassLoader();
                Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
                findLibrary.setAccessible(true);
                Object r = findLibrary.invoke(classLoader, "art");
                if (r != null) {
                    return ((String) r).contains("lib64");
                }
            } catch (Exception e) {
                UniApi.getLogger().d(TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * The log calls this initStart and resetInitCount initFinish. getAppSoPath treats a count
     * above 1 as repeated starts without a reset.
     */
    public void incrementInitCount() {
        int initCount = prefs.getInt(INIT_COUNT_KEY, 0);
        prefs.edit().putInt(INIT_COUNT_KEY, ++initCount).commit();
        UniApi.getLogger().debug(TAG, String.format("initStart: count=%d", initCount));
    }

    public void resetInitCount() {
        prefs.edit().putInt(INIT_COUNT_KEY, 0).commit();
        UniApi.getLogger().debug(TAG, "initFinish: count=0");
    }

    /**
     * Zero clears the fuse. A positive value is a millisecond timestamp that blocks loading for
     * fuseIntervalMillis.
     */
    public void updateFuse(long value) {
        prefs.edit().putLong("fuse", value).commit();
        UniApi.getLogger().debug(TAG, "updateFuse: val=" + value);
    }
}
