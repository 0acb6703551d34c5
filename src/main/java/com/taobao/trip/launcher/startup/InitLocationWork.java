/*
 * Startup step whose execute hook passes the launch context to a private location initialisation
 * helper.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitLocationWork extends AppLaunchedCallback{


    public InitLocationWork(){
    }

    @Override
    public void execute(Context application) {
       initLocation(application);
    }

    private void initLocation(Context context){
    }
}
