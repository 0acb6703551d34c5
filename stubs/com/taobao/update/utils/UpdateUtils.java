// Replacement for the app-update SDK's utilities: versions, JSON conversion, free space, strings, and restarting.
package com.taobao.update.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.StatFs;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.framework.UpdateRuntime;

public class UpdateUtils {

    /**
     * The installed version name.
     */
    public static String a() {
        Context context = UpdateRuntime.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        return a();
    }

    public static String getAppVersion() {
        return a();
    }

    public static <T> T a(JSONObject json, Class<T> type) {
        return fromJson(json, type);
    }

    public static <T> T fromJson(JSONObject json, Class<T> type) {
        return json == null ? null : json.toJavaObject(type);
    }

    public static <T> T toJavaObject(JSONObject json, Class<T> type) {
        return fromJson(json, type);
    }

    /**
     * Whether the file system of path has more than the given number of megabytes free.
     */
    public static boolean hasEnoughSpace(String path, int megabytes) {
        try {
            StatFs statFs = new StatFs(path);
            return statFs.getAvailableBytes() > megabytes * 1024L * 1024L;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String getString(int resId) {
        return UpdateRuntime.getContext().getString(resId);
    }

    /**
     * Bundles can be installed without asking only where a bundle framework runs, which is not the
     * case here.
     */
    public static boolean canSilentInstall() {
        return false;
    }

    /**
     * Starts the app again from its launcher entry (the caller then ends the process).
     */
    public static void a(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
