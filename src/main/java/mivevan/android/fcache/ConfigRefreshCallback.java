/*
 * Config-center listener that, on any update, asks the shared config manager to refresh with flags
 * false, true.
 */
package mivevan.android.fcache;

import mivevan.android.configcenter.ConfigUpdateCallback;

class ConfigRefreshCallback implements ConfigUpdateCallback {
    ConfigRefreshCallback(InitFCacheTask initFCacheTask) {
    }

    @Override
    public void update(String data) {
        FCache.sharedConfigManager.updateConfig(false, true);
    }
}
