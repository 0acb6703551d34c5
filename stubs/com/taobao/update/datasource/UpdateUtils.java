// Replacement for the app-update SDK's app info helper: the installed version name and version.
package com.taobao.update.datasource;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.taobao.update.framework.UpdateRuntime;

public class UpdateUtils {

    public static String getVersionName() {
        Context context = UpdateRuntime.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion() {
        return getVersionName();
    }
}
