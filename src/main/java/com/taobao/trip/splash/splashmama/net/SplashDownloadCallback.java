/*
 * Receives one download outcome: the local cache path on success, or a short failure reason.
 */
package com.taobao.trip.splash.splashmama.net;

public interface SplashDownloadCallback {
    void onSuccess(String url, String cachePath);
    void onFailed(String url, String reason);
}
