/*
 * Refreshes the full resource configuration. It fetches the master config and reloads all configs
 * only when the fetched one differs from the current one, and it skips everything in debug mode.
 */
package com.zenvelix.android.fcache.work;

import com.zenvelix.android.fcache.ConfigManager;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.config.MasterConfig;
import com.zenvelix.android.fcache.log.FLog;

/**
 * App 资源全量配置更新
 */
public class SyncWork implements Runnable {

    private ConfigManager configManager;

    public SyncWork() {
        configManager = FCache.getGlobalConfigManager();
    }

    @Override
    public void run() {
        // The class lock serializes concurrent SyncWork runs.
        synchronized (SyncWork.class) {
            FLog.d("SyncWork", "run");
            if (configManager.isDebugMode()) {
                FLog.d("SyncWork", "debugMode, intercept sync");
                return;
            }
            MasterConfig masterConfig =  ConfigManager.fetchMasterConfig();
            // A null fetch leaves the current configuration untouched.
            if (masterConfig != null && !masterConfig.equals(configManager.getMasterConfig())) {
                configManager.fetchAndReloadConfig(masterConfig);
            }
        }
    }
}
