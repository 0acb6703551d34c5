// Stand-in for the so-patch library's update entry: native library patches come from the update server, which is
// not here; a notified package is only logged.
package com.taobao.android.sopatch.tb.env;

import android.util.Log;

public class TBSoPatchLauncher {

    public static void notifyFromUpdate(String updateInfo) {
        Log.d("TBSoPatchLauncher", "so patch update not applied: " + updateInfo);
    }
}
