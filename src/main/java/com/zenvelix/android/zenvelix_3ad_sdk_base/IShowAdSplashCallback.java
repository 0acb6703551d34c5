/*
 * Reports whether a third-party splash ad was shown or failed, with a reason.
 */
package com.zenvelix.android.zenvelix_3ad_sdk_base;

/**
 * 三方广告闪屏展示回调
 */
public interface IShowAdSplashCallback {

    void onAdFailed(String reason);

    void onAdShow();
}
