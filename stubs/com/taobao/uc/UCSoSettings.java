// Stand-in for the UC core download settings: keeps the core package URLs; nothing downloads them here.
package com.taobao.uc;

public class UCSoSettings {
    private static final UCSoSettings INSTANCE = new UCSoSettings();

    private volatile String ucCoreDebug32;
    private volatile String ucCoreDebug64;
    private volatile String ucCoreRelease32;
    private volatile String ucCoreRelease64;

    private UCSoSettings() {
    }

    public static UCSoSettings getInstance() {
        return INSTANCE;
    }

    public void setUCCoreDebug32(String url) {
        ucCoreDebug32 = url;
    }

    public void setUCCoreDebug64(String url) {
        ucCoreDebug64 = url;
    }

    public void setUCCoreRelease32(String url) {
        ucCoreRelease32 = url;
    }

    public void setUCCoreRelease64(String url) {
        ucCoreRelease64 = url;
    }
}
