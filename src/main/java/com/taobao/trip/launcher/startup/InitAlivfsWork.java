/*
 * Startup step that hands the launch context to the AVFS adapter manager; the cast in execute
 * throws ClassCastException if the context is not an Application.
 */
package com.taobao.trip.launcher.startup;

import android.app.Application;
import android.content.Context;

import com.taobao.alivfsadapter.AVFSAdapterManager;
import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitAlivfsWork extends AppLaunchedCallback {
    @Override
    public void execute(Context context) {
        initAvfsAdapter((Application) context);
    }

    private void initAvfsAdapter(Application context) {
        AVFSAdapterManager.a().a(context);
    }
}
