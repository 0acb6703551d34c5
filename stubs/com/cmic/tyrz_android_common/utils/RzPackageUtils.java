// Replacement for the carrier common library's package helper: the app's label and version name ("" when unknown).
package com.cmic.tyrz_android_common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class RzPackageUtils {

    public static String getAppName(Context context) {
        try {
            CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            return label != null ? label.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
