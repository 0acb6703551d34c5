/*
 * Startup step that delegates app shortcut setup to AppShortcutSetup, passing it the launch
 * context.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.AppShortcutSetup;
import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitAppShortcutWork extends AppLaunchedCallback {
    @Override
    public void execute(Context context) {
        AppShortcutSetup.setup(context);
    }
}
