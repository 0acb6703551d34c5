package com.taobao.trip.launcher.startup;

import android.app.Application;
import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.monitor.ZenvelixOnlineMonitor;

/**
 * A launch callback that starts the online performance monitor (once per process, see
 * ZenvelixOnlineMonitor). No CDN hosts are given to it.
 */
public class InitOnLineMonitorWork extends AppLaunchedCallback {

    @Override
    public void execute(Context context) {
        Application app = (Application) context.getApplicationContext();
        ZenvelixOnlineMonitor.initOnlineMonitor(app, context, new String[0]);
    }
}
