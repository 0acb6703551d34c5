/*
 * Startup step that is run like the others, but its execute is empty, so running it at launch has
 * no effect.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitBehaviXWork extends AppLaunchedCallback {
    @Override
    public void execute(Context context) {
        // Nothing to initialize.
    }
}
