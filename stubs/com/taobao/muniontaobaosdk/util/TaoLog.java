// Replacement for the ad SDK's logger: writes to android.util.Log.
package com.taobao.muniontaobaosdk.util;

import android.util.Log;

public class TaoLog {

    public static void Logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
