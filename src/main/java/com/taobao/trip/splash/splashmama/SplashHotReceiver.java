/*
 * Drives hot-start splashes from app visibility broadcasts. The background action records when the
 * app left the foreground, and the foreground action asks SplashManager2 to decide on and show a
 * splash. Any exception is logged, not propagated.
 */
package com.taobao.trip.splash.splashmama;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import mivevan.android.uniapi.UniApi;

public class SplashHotReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.taobao.trip.background".equals(intent.getAction())) {
                SplashManager2.getInstance().markBackground();
            } else if ("com.taobao.trip.foreground".equals(intent.getAction())) {
                SplashManager2.getInstance().showHotSplash();
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", "hot splash onReceive", e);
        }
    }
}
