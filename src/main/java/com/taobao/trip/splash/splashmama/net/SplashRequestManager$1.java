/*
 * Background job that obtains a value through OpenDeviceId.a and saves it to
 * SplashSharedPreferences. It then posts a follow-up to the main handler that writes the value
 * into deviceInfo.
 */
package com.taobao.trip.splash.splashmama.net;

import com.alibaba.openid.OpenDeviceId;
import com.taobao.trip.splash.splashmama.file.SplashSharedPreferences;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

class SplashRequestManager$1 implements Runnable {
    SplashRequestManager manager;

    @Override
    public void run() {
        // A one-element array carries the value into the posted runnable; on any failure it stays
        // null and is still posted.
        String[] oaid = new String[1];
        try {
            oaid[0] = OpenDeviceId.a(StaticContext.getContext());
            SplashSharedPreferences.saveOaid(oaid[0]);
        } catch (Throwable e) {
            UniApi.getLogger().w("Splash", e);
        }
        SplashRequestManager.getMainHandler(manager).post(new SplashRequestManager$1$1(this, oaid));
    }
}
