/*
 * Holds the offline-cache switch, a debug flag and the parsed config sections as public fields.
 * Subclasses do the loading, remote fetching, gray rollout and updating through the abstract
 * methods. The getters return whatever the fields hold at that moment, so each one may return null
 * until a subclass has filled it in. copy() fills the manager that GetIt returns with copies of
 * each section that is present.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.BundleConfig;
import mivevan.android.fcache.config.CommonConfig;
import mivevan.android.fcache.config.DomainConfig;
import mivevan.android.fcache.config.MasterConfig;
import mivevan.android.fcache.config.ModulesConfig;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.config.PrefetchConfig;
import mivevan.android.fcache.config.PrefixesConfig;
import mivevan.android.getit.GetIt;

import java.util.List;

public abstract class ConfigManager {
    // 是否可用离线缓存
    private boolean enabled = false;
    // 调试模式
    private boolean debugMode = false;

    /**
     * These fields are public and non-final, so any code can set them directly as well as read
     * them through the getters, and copy() writes them on another instance.
     */
    public MasterConfig masterConfig;
    public CommonConfig commonConfig;
    public PackagesConfig packagesConfig;
    public DomainConfig domainConfig;
    public PrefetchConfig prefetchConfig;
    public PrefixesConfig prefixesConfig;
    public ModulesConfig modulesConfig;
    public List<BundleConfig> bundleConfigs;

    public abstract void fetchAndReloadConfig(MasterConfig masterConfig);

    public abstract boolean loadAndCheckConfig(MasterConfig masterConfig);

    public abstract boolean applyGrayConfig(MasterConfig masterConfig, String baseKey);

    public abstract void updateConfig(boolean forceUpdate, boolean downloadApp);

    public abstract ConfigManager copyConfig();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * In debug mode the master config is set by hand, and remote updates are not applied.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public MasterConfig getMasterConfig() {
        return masterConfig;
    }

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public PackagesConfig getPackagesConfig() {
        return packagesConfig;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public PrefetchConfig getPrefetchConfig() {
        return prefetchConfig;
    }

    public PrefixesConfig getPrefixesConfig() {
        return prefixesConfig;
    }

    /**
     * The bundle configs, or null while none is loaded.
     */
    public List<BundleConfig> getBundleConfigs() {
        return bundleConfigs;
    }

    public ModulesConfig getModulesConfig() {
        return modulesConfig;
    }

    /**
     * Holds the ConfigManager class lock, so two copy calls never interleave. Each non-null
     * section is copied with its own copy() into the manager GetIt returns, and that manager is
     * returned.
     */
    public ConfigManager copy() {
        synchronized (ConfigManager.class) {
            ConfigManager configManager = GetIt.get(ConfigManager.class);

            // A null section is skipped, so the target keeps whatever it already held for that
            // section.
            if (masterConfig != null) {
                configManager.masterConfig = masterConfig.copy();
            }

            if (commonConfig != null) {
                configManager.commonConfig = commonConfig.copy();
            }
            if (packagesConfig != null) {
                configManager.packagesConfig = packagesConfig.copy();
            }
            if (domainConfig != null) {
                configManager.domainConfig = domainConfig.copy();
            }
            // The prefetch section is assigned as the same object instead of through copy(), and a
            // null is passed on too.
            configManager.prefetchConfig = prefetchConfig;
            if (prefixesConfig != null) {
                configManager.prefixesConfig = prefixesConfig.copy();
            }
            if (modulesConfig != null) {
                configManager.modulesConfig = modulesConfig.copy();
            }
            // bundleConfigs, enabled and debugMode are not set here, so they stay as the target
            // manager has them.
            return configManager;
        }
    }
}
