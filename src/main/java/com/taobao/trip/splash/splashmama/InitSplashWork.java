/*
 * Launch-time callback that initializes the splash manager singleton, building cached splash data
 * and registering hot-start handling.
 */
package com.taobao.trip.splash.splashmama;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitSplashWork extends AppLaunchedCallback {
    @Override
    public void execute(Context context){
        SplashManager2.getInstance().init();
    }
}
