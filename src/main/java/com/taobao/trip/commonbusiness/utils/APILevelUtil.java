package com.taobao.trip.commonbusiness.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class APILevelUtil {

    /**
     * Android Q (API 29) and later: shared media is reached through content URIs.
     */
    public static boolean isOnAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
