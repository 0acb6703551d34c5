/*
 * Extends the APM startup task by adding page class names to PageList before the parent's setup
 * runs. Five launcher and splash activities go through PageList.a, and three Flutter and web
 * activities go through PageList.d.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import com.taobao.monitor.impl.processor.launcher.PageList;

import mivevan.android.apm.InitApmTask;

public class InitEBKApmTask extends InitApmTask {

    @Override
    public void execute(Context context) {
        PageList.a("mivevan.android.launcher.LauncherActivity");
        PageList.a("mivevan.android.launcher.scheme.SchemeActivity");
        PageList.a("mivevan.android.launcher.scheme.SchemeActivityV2");
        PageList.a("com.taobao.trip.splash.ui.VideoSplashActivity");
        PageList.a("com.taobao.trip.splash.ui.ImageSplashActivity");

        PageList.d("com.taobao.trip.flutter.HomeFlutterActivity");
        PageList.d("mivevan.android.unicorn.ActWebviewActivity");
        PageList.d("com.taobao.trip.h5container.ui.ActWebviewActivity");

        // The parent runs last, so every name above is registered before it starts.
        super.execute(context);
    }
}
