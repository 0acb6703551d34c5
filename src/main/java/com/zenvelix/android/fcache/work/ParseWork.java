/*
 * Runs one resource update pass. It walks the package config and then the module config, removing
 * entries marked REMOVE and queuing downloads for the rest. Package downloads go to the shared
 * DownloadManager in the listeners' own sort order. Module assets are fetched in descending
 * priority through PackageManager. Both passes run under a class-wide lock. When no package
 * download was started, the master config's t value is reported as the end of a full update.
 */
package com.zenvelix.android.fcache.work;

import android.support.v4.util.Pair;

import com.zenvelix.android.fcache.ConfigManager;
import com.zenvelix.android.fcache.DownloadManager;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.FCacheEnvironment;
import com.zenvelix.android.fcache.PackageManager;
import com.zenvelix.android.fcache.config.ModulesConfig;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.download.FCacheDownloadListener;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.zenvelix.android.fcache.utils.NetworkUtil;
import com.taobao.orange.util.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 资源检测更新更新具体实现
 */
public class ParseWork implements Runnable {

    /**
     * Set once any package listener is handed to the download manager and never reset afterwards.
     */
    private boolean downloadStarted = false;

    private ConfigManager configManager;
    private DownloadManager downloadManager;
    private PackageManager packageManager;

    public ParseWork() {
        configManager = FCache.getGlobalConfigManager();
        downloadManager = DownloadManager.getInstance();
        // The PackageManager is bound to the config manager captured at construction.
        packageManager = new PackageManager(configManager);
    }

    @Override
    public void run() {
        // The whole pass is skipped when AndroidUtil.a returns false for the context.
        if (AndroidUtil.a(FCacheEnvironment.getContext())) {
            // The lock is on the class, not the instance, so separate ParseWork instances never
            // run their passes at the same time.
            synchronized (ParseWork.class) {
                FLog.d("ParseWork", "run");
                checkPackages();
                checkModules();
                if (!downloadStarted) {
                    if (FCache.getGlobalConfigManager().getMasterConfig() != null){
                        MonitorUtil.trackFullTaskUpdateEnd(FCache.getGlobalConfigManager().getMasterConfig().t);
                    }
                }
            }
        }
    }

    /**
     * 检测包版本是否需要更新并下载更新
     */
    private void checkPackages() {
        try {
            List<FCacheDownloadListener> downloadListeners = new ArrayList<FCacheDownloadListener>();
            PackagesConfig packagesConfig = configManager.getPackagesConfig();
            // A null config or app list throws here, and the catch below only logs it, ending the
            // package pass.
            for (PackagesConfig.App app : packagesConfig.apps) {
                if (app.flag != null && app.flag.status == PackagesConfig.Status.REMOVE) {
                    PackageManager.removePackage(app.n, app.v, app.type);
                    continue;
                }
                // Only apps with a flag whose load type is BUILT_IN or STARTED are downloaded
                // here.
                if (app.flag == null || (app.flag.loadType != PackagesConfig.LoadType.BUILT_IN && app.flag.loadType != PackagesConfig.LoadType.STARTED)) {
                    continue;
                }
                FCacheDownloadListener downloadListener =  packageManager.newDownloadListener(app, false);
                if (downloadListener != null) {
                    downloadListeners.add(downloadListener);
                }
            }

            // The order comes from FCacheDownloadListener's own compareTo.
            Collections.sort(downloadListeners);

            for (FCacheDownloadListener listener : downloadListeners) {
                // The flag is set before the download call, so it stays set even if download
                // throws.
                downloadStarted = true;
                downloadManager.download(listener);
            }
        } catch (Throwable e) {
            FLog.e("checkPackages", e.getMessage(), e);
        }
    }

    private void checkModules() {
        try {
            List<Pair<String, Integer>> downloadList = new ArrayList<Pair<String, Integer>>();
            ModulesConfig modulesConfig = configManager.getModulesConfig();
            if (modulesConfig != null) {
                for (String p : modulesConfig.modules.keySet()) {
                    String prefix = p.startsWith("//") ? "https:" + p : "https://cdn.example/" + p;
                    ModulesConfig.Module module = modulesConfig.modules.get(p);
                    for (String e : module.assets) {
                        String url = prefix + e;
                        // Status is module-wide, so every asset URL of a removed module is
                        // removed.
                        if (module.status == PackagesConfig.Status.REMOVE) {
                            packageManager.removeModules(url);
                            continue;
                        }
                        // Load types are compared numerically, so any value up to STARTED
                        // qualifies. Assets already stored are not fetched again.
                        if (module.loadType <= PackagesConfig.LoadType.STARTED
                                && canUpdateOnNetwork(module.updateNet)
                                && !packageManager.isComboResourceExist(url)) {
                                downloadList.add(new Pair<>(url, module.priority));
                        }
                    }
                }

                // higher priority first
                Collections.sort(downloadList,new Comparator<Pair<String, Integer>>() {
                        @Override
                        public int compare(Pair<String, Integer> o1, Pair<String, Integer> o2) {
                            // Reversed comparison gives descending order: priorities 1, 5, 3 are
                            // fetched as 5, 3, 1.
                            if (o1.second < o2.second) {
                                return 1;
                            } else if (o1.second.intValue() == o2.second.intValue()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    }
                );
                // Fetches run one after another on this thread, still inside the class lock.
                for (Pair<String, Integer> pair : downloadList) {
                    packageManager.fetchAndSaveComboResource(pair.first);
                }
            }
        } catch (Throwable e) {
            FLog.e("checkModules", e.getMessage(), e);
        }
    }

    /**
     * Only the value "wifi" restricts updates. Any other value, including null, allows every
     * network.
     */
    private boolean canUpdateOnNetwork(String network) {
        if ("wifi".equals(network) && !NetworkUtil.isWifi(FCacheEnvironment.getContext())) {
            return false;
        }
        return true;
    }

}
