// Replacement for the device id library's OS-version check.
package com.ta.utdid2.android.utils;

import android.os.Build;

public class BuildCompatUtils {

    private BuildCompatUtils() {
    }

    /** True on Android 10 (API 29) and later. */
    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
