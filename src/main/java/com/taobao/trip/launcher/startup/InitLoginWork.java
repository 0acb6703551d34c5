/*
 * Startup step that calls LoginManager's login with false, but only when hasLogin reports no
 * logged-in user.
 */
package com.taobao.trip.launcher.startup;

import android.content.Context;

import com.taobao.trip.common.util.AppLaunchedCallback;
import com.taobao.trip.login.LoginManager;

public class InitLoginWork extends AppLaunchedCallback{


    @Override
    public void execute(Context application) {
        if (!LoginManager.getInstance().hasLogin()) {
            LoginManager.getInstance().login(false);
        }

    }
}
