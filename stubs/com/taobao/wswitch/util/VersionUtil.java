// Replacement for the config-center SDK's freshness checks of configs and tokens.
package com.taobao.wswitch.util;

import com.taobao.wswitch.model.ValidConfig;

public class VersionUtil {

    /**
     * A config is missed when absent, or when its sync period (seconds) has passed since its last
     * update.
     */
    public static boolean isCurVersionMiss(ValidConfig config) {
        if (config == null) {
            return true;
        }
        if (config.getSyncPeriod() <= 0) {
            return false;
        }
        return isCurVersionMiss(config.getLastUpdateTime(), System.currentTimeMillis(), config.getSyncPeriod() * 1000L);
    }

    public static boolean isCurVersionMiss(long lastUpdateTime, long curTime, long cacheTime) {
        return lastUpdateTime <= 0 || curTime - lastUpdateTime > cacheTime;
    }
}
