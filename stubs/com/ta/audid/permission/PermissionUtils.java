// Replacement for the device id library's permission checks: asks the system for this app's grants.
package com.ta.audid.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean checkStoragePermission(Context context) {
        return granted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean checkReadPhoneStatePermission(Context context) {
        return granted(context, "android.permission.READ_PHONE_STATE");
    }

    public static boolean checkWriteSettingsPermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                return Settings.System.canWrite(context);
            }
            return granted(context, "android.permission.WRITE_SETTINGS");
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean granted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }
}
