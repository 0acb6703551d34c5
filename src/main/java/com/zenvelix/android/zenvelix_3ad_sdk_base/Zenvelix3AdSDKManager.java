package com.zenvelix.android.zenvelix_3ad_sdk_base;

/**
 * 三方广告SDK管理: no third-party ad SDK is bundled, so a splash ad is never available and the caller is told at
 * once that it failed.
 */
public class Zenvelix3AdSDKManager {

    private static class SingletonHolder {
        private static final Zenvelix3AdSDKManager instance = new Zenvelix3AdSDKManager();
    }

    public static Zenvelix3AdSDKManager getInstance() {
        return SingletonHolder.instance;
    }

    public void showAdSplash(IShowAdSplashCallback callback) {
        if (callback != null) {
            callback.onAdFailed("no ad sdk");
        }
    }
}
