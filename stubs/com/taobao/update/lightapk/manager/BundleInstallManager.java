// Stand-in for the app-update SDK's bundle installer: bundles are installed into the Atlas bundle framework, which
// does not run here, so nothing is installed (code -1; 40 would mean installed).
package com.taobao.update.lightapk.manager;

import android.content.Context;
import android.util.Log;

public class BundleInstallManager {

    public static boolean isInstalled(String bundleName) {
        return false;
    }

    public static int installBundle(String bundleFile, Context context) {
        Log.w("BundleInstallManager", "no bundle framework: " + bundleFile + " not installed");
        return -1;
    }
}
