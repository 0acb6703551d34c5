/*
 * Serves cached web resources once the shared config has been loaded and checked. The constructor
 * runs one-time setup guarded by the shared initialized flag: it wipes the fcache directory when
 * the recorded environment type changed, prunes invalid packages and merges gray config. It then
 * takes its own copy of the shared config. fetch and loadAsync build a fresh package manager over
 * that copy and, when a DebugHelper was given, report the request before the lookup and the
 * outcome after it. getFileCachePath resolves a file-cache package by name and starts a download
 * when it is not yet on disk.
 */
package mivevan.android.fcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.auto.service.AutoService;
import com.taobao.downloader.util.Md5Util;
import com.taobao.orange.util.AndroidUtil;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.download.LazyDownloadException;
import mivevan.android.fcache.download.PackageDownloadListener;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.h5inspector.DebugHelper;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FCacheImpl extends FCache {

    /**
     * Config copy used by every lookup; it stays null when no constructor has completed setup, and
     * then fetch, loadAsync and getFileCachePath bail out early.
     */
    private ConfigManager configManager;
    /**
     * Null when built through the no-argument builder method, which turns off all request and
     * response reporting.
     */
    private DebugHelper debugHelper;

    FCacheImpl(DebugHelper debugHelper) {
        try {
            // Setup runs only while the shared flag is unset, so later instances go straight to
            // copying the config.
            if (!initialized.get()) {
                int curEnvType = FCacheUtil.getEnvType();
                SharedPreferences sp = FSharedPreferences.getTripPreferences();
                // A value of -1 means no environment was recorded yet, so nothing is wiped.
                // Example: stored 1 and current 2 deletes the whole fcache directory; stored -1
                // deletes nothing.
                int lastEnvType = sp.getInt("fcache_last_env", -1);
                if (lastEnvType != -1 && lastEnvType != curEnvType) {
                    //环境发生变更，清空缓存的离线包和配置
                    File file = new File(StaticContext.getApplication().getDir("fcache", Context.MODE_PRIVATE).getAbsolutePath());
                    FileUtil.deleteRecursively(file);
                    FLog.logDebug("init", "环境变更，清空所有配置");
                }
                // The current environment is stored synchronously before loading, so the next
                // start compares against it even if the config check below fails.
                sp.edit().putInt("fcache_last_env", curEnvType).commit();
                // The flag is set only when loading and checking succeed; otherwise it stays unset
                // and the next constructor retries the whole setup.
                if (sharedConfigManager.loadAndCheckConfig(null)) {
                    PackageManagerImpl mgr = new PackageManagerImpl(sharedConfigManager);
                    mgr.removeInvalidPackages();
                    // This cast expects a ConfigManagerImpl; any other type throws
                    // ClassCastException, which is caught below and leaves the flag unset.
                    ConfigManagerImpl configManager1 = (ConfigManagerImpl) sharedConfigManager;
                    configManager1.mergeGrayConfigToGlobal();
                    if (AndroidUtil.b(StaticContext.getContext())) {
                        GlobalExecutorService.getInstance().execute(new SpecialAppDownloadTask(mgr));
                    }
                    initialized.set(true);
                    FLog.logDebug("initFCache", "init success");
                }
            }
            if (initialized.get()) {
                this.configManager = sharedConfigManager.copyConfig();
            }
            this.debugHelper = debugHelper;
        } catch (Throwable e) {
            FLog.logErrorWithThrowable("initFCache", e.getMessage(), e);
        }
    }

    @Override
    public FCacheResourceResponse fetch(FCacheRequest request) throws LazyDownloadException {
        // A disabled or uninitialized instance records the miss and returns null without using the
        // package manager or the debug helper.
        if (!isEnabled() || configManager == null) {
            MonitorUtil.trackNoInitialize(request.getUrl());
            return null;
        }
        // If getResource throws LazyDownloadException it propagates to the caller and the response
        // is not reported.
        reportRequest(request);
        FCacheResourceResponse response = getPackageManager().getResource(request, null);
        reportResponse(request, response);
        return response;
    }

    @Override
    public void loadAsync(FCacheRequest request, OnLoadListener listener) {
        if (!isEnabled() || configManager == null) {
            MonitorUtil.trackNoInitialize(request.getUrl());
            listener.onLoadFailed("no_initialize", "");
            return;
        }
        reportRequest(request);
        FCacheResourceResponse response = null;
        try {
            // A lazy download is logged and swallowed; the response is then reported as null,
            // which the debug helper records as NO_RESPONSE.
            response = getPackageManager().getResource(request, listener);
        } catch (LazyDownloadException e) {
            FLog.logDebug("load", "lazyload: " + e.getMessage());
        }
        reportResponse(request, response);
    }

    private void reportRequest(FCacheRequest request) {
        if (debugHelper != null) {
            // Only the Referer header is forwarded, and it is null for requests built from a URL
            // alone.
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", request.getReferer());
            WebResourceRequest webResourceRequest = new WebResourceRequest(request.getUrl(), headers);
            debugHelper.onRequest(request.getUrl(), webResourceRequest);
        }
    }

    private void reportResponse(FCacheRequest request, FCacheResourceResponse response) {
        if (debugHelper != null) {
            if (response != null) {
                WebResourceResponse webResourceResponse = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStream());
                debugHelper.onResponse(request.getUrl(), webResourceResponse);
                // Status 1 with name:version marks a hit, e.g. package shop at 2.1 gives shop:2.1;
                // status 0 with NO_RESPONSE marks a miss.
                debugHelper.setResourceError(request.getUrl(), 1, String.format("%s:%s", response.getCachePackageName(), response.getCachePackageVersion()));
            } else {
                debugHelper.setResourceError(request.getUrl(), 0, "NO_RESPONSE");
            }
        }
    }

    @Override
    public File getFileCachePath(String name) {
        FCachePackageInfo info = null;
        if (isEnabled() && configManager != null) {
            PackageManagerImpl manager = (PackageManagerImpl)getPackageManager();
            if (!TextUtils.isEmpty(name)) {
                PackagesConfig.App app = null;
                // The loop does not stop at a match, so when several apps share the name the last
                // one wins.
                for (PackagesConfig.App a : manager.configManager.packagesConfig.apps) {
                    if (a.n.equals(name)) {
                        FLog.logDebugFormat("getFileCachePath", "匹配到配置 App：%s", name);
                        app = a;
                    }
                }
                if (app != null) {
                    if (app.type == PackagesConfig.PackageType.FILE_CACHE) {
                        String appName = app.n;
                        // The appMatch version is used when the running app version is in its
                        // range; otherwise the app's own version is used.
                        String version = PackageManager.getVersion(app);

                        int status = 0;
                        if (app.flag != null) {
                            status = app.flag.status;
                        }
                        // The layout is fcaches/<name>/<version> under the cache dir, the same
                        // path InitFCacheTask moves built-in file caches to.
                        File cacheFile = new File(FCacheUtil.getCacheDir(), String.format("fcaches/%s/%s", appName, version));
                        // A folder on disk counts only if the flag status is DOWNLOAD; with no
                        // flag the status stays 0.
                        if (cacheFile.exists() && status == PackagesConfig.Status.DOWNLOAD) {
                            FLog.logDebug("getFileCachePath", "load_success: " + cacheFile);
                            info = new FCachePackageInfo(cacheFile, app);
                        } else if (app.flag != null) {
                            app.flag.updateNet = "all";
                            // Load types up to SILENT download in the background, and this call
                            // still returns null; LAZY downloads inline on the calling thread.
                            if (app.flag.loadType <= PackagesConfig.LoadType.SILENT) {
                                PackageDownloadListener listener = manager.newDownloadListener(app, true);
                                if (listener != null) {
                                    DownloadManager.getInstance().startDownload(listener);
                                }
                            } else if (app.flag.loadType == PackagesConfig.LoadType.LAZY) {
                                PackageDownloadListener listener = manager.newDownloadListener(app, true);
                                if (listener != null) {
                                    String url = listener.getUrl();
                                    try {
                                        // The zip is named by the MD5 of the URL in the app cache
                                        // dir, so repeated lazy loads of one URL write to the same
                                        // file.
                                        File file = new File(StaticContext.getContext().getCacheDir(), Md5Util.getTextMd5(url) + ".zip");
                                        InputStream inputStream = FCacheUtil.downloadStream(StaticContext.getContext(), url);
                                        FileUtil.writeStreamToFile(inputStream, file);
                                        // Success is judged only by whether cacheFile exists after
                                        // onDownloadFinish returns.
                                        listener.onDownloadFinish(url, file.getAbsolutePath());
                                        if (cacheFile.exists()) {
                                            FLog.logDebug("getFileCachePath", "lzayload_success: " + cacheFile);
                                            info = new FCachePackageInfo(cacheFile, app);
                                        }
                                    } catch (Exception e) {
                                        // The listener gets code -1 with the exception message,
                                        // and the method returns null.
                                        listener.onDownloadError(url, -1, e.getMessage());
                                    }
                                }
                            }
                        }
                    } else {
                        FLog.logError("getFileCachePath", "app.type != FILE_CACHE");
                    }
                }
            }
            if (info != null) {
                return info.getFile();
            }
            return null;
        } else {
            return null;
        }
    }

    public PackageManager getPackageManager() {
        return new PackageManagerImpl(configManager);
    }

    /**
     * Registered through AutoService; both methods build a new FCacheImpl, and the shared setup
     * runs only until one instance succeeds.
     */
    @AutoService(FCache.Builder.class)
    @Singleton
    public static class FCacheBuilder implements FCache.Builder {

        @Override
        public FCache build(DebugHelper debugHelper) {
            return new FCacheImpl(debugHelper);
        }

        @Override
        public FCache build() {
            return new FCacheImpl(null);
        }
    }

}
