/*
 * Startup step that calls initialize on the InitDinamicX singleton with the context it is given.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.fliggydinamicx.InitDinamicX;

public class InitDinamicXWork extends AppLaunchedCallback{


    public InitDinamicXWork(){
    }

    @Override
    public void execute(Context context) {
        InitDinamicX.getInstance().initialize(context);
    }
}
