/*
 * Gives callers cached package resources by URL through a PackageManager built from the instance's
 * own ConfigManager. Each instance copies the shared default config only if FCacheEnvironment's
 * init flag was already set when it was constructed. Otherwise its config stays null, and every
 * load or lookup on it returns without a result; loads also report trackNoInitialize. load has a
 * blocking form that returns the response and may throw LazyDownloadException, and a listener form
 * that turns that exception into a log line.
 */
package com.zenvelix.android.fcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.download.LazyDownloadException;
import com.zenvelix.android.fcache.listener.OnLoadListener;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;

/**
 * 支持以下功能：
 * 1. 资源加载
 */
public class FCache {

    /**
     * Hook field: when set, each method forwards its call to ipc$dispatch and returns that result
     * instead of running its body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1636911780);
    }

    /**
     * Single process-wide config; each instance works on its own copy, taken at construction.
     */
    private static final ConfigManager defaultConfigManager = new ConfigManager();

    private ConfigManager configManager;

    private FCache() {
        // The init check happens only here, so an instance created before initialization keeps a
        // null config even after init completes; a new instance is needed.
        if (FCacheEnvironment.initFlag.get()) {
            configManager = defaultConfigManager.copy();
        }
    }

    public static FCache newInstance() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (FCache) change.ipc$dispatch("newInstance.()Lcom/zenvelix/android/fcache/FCache;", new Object[0]);
        }

        return new FCache();
    }

    public static boolean isInitialized() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("isInitialized.()Z", new Object[0]);
        }

        return FCacheEnvironment.initFlag.get();
    }

    /**
     * 根据url获取到cache文件
     */
    public FCacheResourceResponse load(String url) throws LazyDownloadException {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (FCacheResourceResponse) change.ipc$dispatch("load.(Ljava/lang/String;)Lcom/zenvelix/android/fcache/FCacheResourceResponse;", new Object[]{this, url});
        }

        // Wraps the URL in a FCacheRequest and goes through the checks of the request overload.
        return load(new FCacheRequest(url));
    }

    public FCacheResourceResponse load(FCacheRequest request) throws LazyDownloadException {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (FCacheResourceResponse) change.ipc$dispatch("load.(Lcom/zenvelix/android/fcache/FCacheRequest;)Lcom/zenvelix/android/fcache/FCacheResourceResponse;", new Object[]{this, request});
        }

        // Both conditions are checked because the flag may have been set after this instance was
        // built, which leaves configManager null.
        if (!isInitialized() || configManager == null) {
            MonitorUtil.trackNoInitialize(request.url);
            return null;
        }

        // A fresh PackageManager is built per call and given no listener; its result is returned
        // directly, null included.
        return new PackageManager(configManager).loadResource(request, null);
    }

    public void load(FCacheRequest request, OnLoadListener listener) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("load.(Lcom/zenvelix/android/fcache/FCacheRequest;Lcom/zenvelix/android/fcache/listener/OnLoadListener;)V", new Object[]{this, request, listener});
            return;
        }

        if (!isInitialized() || configManager == null) {
            MonitorUtil.trackNoInitialize(request.url);
            return;
        }

        try {
            new PackageManager(configManager).loadResource(request, listener);
        } catch (LazyDownloadException e) {
            FLog.d("load", "lazyload: " + e.getMessage());
        }

    }

    public File getFileCachePath(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (File) change.ipc$dispatch("getFileCachePath.(Ljava/lang/String;)Ljava/io/File;", new Object[]{this, url});
        }

        FCachePackageInfo cachePackageInfo = getCachePackageInfo(url);
        // Null when no package info is found or the instance has no config.
        return cachePackageInfo != null ? cachePackageInfo.getPath() : null;
    }

    public FCachePackageInfo getCachePackageInfo(String url) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (FCachePackageInfo) change.ipc$dispatch("getCachePackageInfo.(Ljava/lang/String;)Lcom/zenvelix/android/fcache/FCachePackageInfo;", new Object[]{this, url});
        }

        if (!isInitialized() || configManager == null) {
            return null;
        }

        return new PackageManager(configManager).getCachePackageInfo(url);
    }

    public static ConfigManager getGlobalConfigManager() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (ConfigManager) change.ipc$dispatch("getGlobalConfigManager.()Lcom/zenvelix/android/fcache/ConfigManager;", new Object[0]);
        }

        return defaultConfigManager;
    }
}
