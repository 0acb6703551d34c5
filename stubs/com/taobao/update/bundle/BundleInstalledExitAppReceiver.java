// Replacement for the app-update SDK's receiver that ends the app after installed bundles, so they load on the next
// start.
package com.taobao.update.bundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BundleInstalledExitAppReceiver extends BroadcastReceiver {

    /**
     * Called just before the process ends; nothing is left to clean up here.
     */
    public static void a() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
