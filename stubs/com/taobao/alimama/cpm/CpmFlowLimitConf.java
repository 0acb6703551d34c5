// Replacement for the ad SDK's flow-limit setting: the ads to show when the ad server limits requests.
package com.taobao.alimama.cpm;

public class CpmFlowLimitConf {
    private CpmAdvertiseBundle cachedBundle;

    public CpmAdvertiseBundle getCachedBundle() {
        return cachedBundle;
    }

    public void setCachedBundle(CpmAdvertiseBundle cachedBundle) {
        this.cachedBundle = cachedBundle;
    }
}
