// Stand-in for the ad SDK's tracking log: there is no tracking service here, so ad events are logged.
package com.taobao.alimama.utils;

import android.text.TextUtils;
import android.util.Log;

public class UserTrackLogs {

    public static void trackAdLog(String event, String... args) {
        Log.d("AdUserTrack", event + " " + TextUtils.join(",", args));
    }
}
