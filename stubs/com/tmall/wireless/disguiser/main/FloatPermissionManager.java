// Replacement for the disguiser's overlay-permission helper: checks and asks for the "draw over other apps" permission.
package com.tmall.wireless.disguiser.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class FloatPermissionManager {

    public static boolean hasPermission(Activity activity) {
        return activity == null || Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
    }

    public static void requestPermission(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
