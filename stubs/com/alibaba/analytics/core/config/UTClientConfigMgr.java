// Stand-in for the analytics client config (fetched from a remote server): nothing to load here.
package com.alibaba.analytics.core.config;

public class UTClientConfigMgr {

    private static final UTClientConfigMgr INSTANCE = new UTClientConfigMgr();

    private UTClientConfigMgr() {
    }

    public static UTClientConfigMgr c() {
        return INSTANCE;
    }

    /** Loads the client config: there is none to load. */
    public void d() {
    }
}
