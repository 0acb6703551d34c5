/*
 * A short-lived activity that opens the system app-details settings page for this app, then closes
 * itself. onCreate shows an empty layout with a translucent status bar and immediately launches
 * the settings intent. The activity finishes 1500 ms later whether or not that launch succeeded.
 */
package com.taobao.trip.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.uniapi.UniApi;

public class SysNotificationSettingAgentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        setContentView(frameLayout);
        StatusBarUtils.setTranslucentStatus(getWindow());
        startSettingPage();
    }

    protected void startSettingPage() {
        Intent localIntent = new Intent();
        // The package name and uid extras ride alongside the package: data URI that the
        // app-details action uses to pick the app.
        localIntent.putExtra("app_package", this.getPackageName());
        localIntent.putExtra("app_uid", this.getApplicationInfo().uid);
        localIntent.setData(Uri.parse("package:" + this.getPackageName()));
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        try {
            this.startActivity(localIntent);
        } catch (Throwable e) {
            UniApi.getLogger().e("PushPermissionUtils", "startAppDetailPage");
        }
        // Handler() binds to the looper of the calling thread, here the main thread in onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SysNotificationSettingAgentActivity.this.finish();
            }
        }, 1500);
    }
}
