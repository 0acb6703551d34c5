/*
 * Startup step whose execute hook receives the launch context and performs no work.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitMainOtherWork extends AppLaunchedCallback{


    @Override
    public void execute(Context application){
    }

}
