/*
 * Startup step that passes the launch context to the CodeTrack SDK during app launch.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.codetrack.sdk.CodeTrack;
import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitCodeTrackWork extends AppLaunchedCallback {

    @Override
    public void execute(Context context) {
        CodeTrack.a().a(context);
    }

}
