package com.taobao.trip.common.util;

import android.content.Context;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.appcompat.utils.VersionUtils.
 */
public class VersionUtils extends mivevan.android.appcompat.utils.VersionUtils {

    /**
     * True when this start is the first after the app was upgraded.
     */
    public static boolean isUpgradeInstall(Context context) {
        return isUpgraded(context);
    }
}
