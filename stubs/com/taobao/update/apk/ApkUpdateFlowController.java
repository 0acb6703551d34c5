// Stand-in for the app-update SDK's APK download-and-install flow: installing another APK is not possible in this host, so the flow only logs the offered version and installs nothing.
package com.taobao.update.apk;

import android.util.Log;

public class ApkUpdateFlowController {

    public void execute(boolean background, MainUpdateData updateData) {
        Log.i("ApkUpdateFlowController", "apk update " + (updateData != null ? updateData.version : null) + " not installed: no installer here");
    }
}
