/*
 * Reads the global prefetch switch from the config service, using true as the default.
 */
package mivevan.android.mtop.actor;

import mivevan.android.uniapi.UniApi;

final class PrefetchSwitcher {
    private PrefetchSwitcher() {
    }

    static boolean isPrefetchEnabled() {
        return UniApi.getConfigService().getBoolean("wctrl_alitrip_android_global_prefetch", "isEnabled", true);
    }
}
