/*
 * Works out, once per process, whether the app is running for the first time or after a version
 * upgrade, by comparing the installed version name with one stored in SharedPreferences.
 * isFirstInstall and isUpgraded both call refreshVersionState, which does its work only on the
 * first call, under the class lock, and then leaves the static flags fixed so later calls just
 * read them. The stored version is replaced with the current one only on a first install or an
 * upgrade.
 */
package mivevan.android.appcompat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.context.StaticContext;

public class VersionUtils {
    private static boolean firstInstall;
    private static boolean upgraded;
    /**
     * Set at the end of refreshVersionState; once true, the stored version is not read again in
     * this process.
     */
    private static boolean initialized;

    private static void refreshVersionState(Context context) {
        synchronized (VersionUtils.class) {
            if (initialized)
            {
                return;
            }
            if (context == null) {
                context = StaticContext.getApplication();
            }
            boolean shouldSave = false;
            SharedPreferences sp = context.getSharedPreferences("guide_shared_preference", Context.MODE_PRIVATE);
            String preV = sp.getString("guide_app_version", "");
            // Copies a version kept under guide_app_version into app_pre_version when the latter
            // is empty, so such installs are not counted as first installs.
            if (!TextUtils.isEmpty(preV)) {
                sp = context.getSharedPreferences("app_version_config", Context.MODE_PRIVATE);
                String pV = sp.getString("app_pre_version", "");
                if (TextUtils.isEmpty(pV)) {
                    sp.edit().putString("app_pre_version", preV).commit();
                }
            }

            // Reopened here because sp still points at the guide file when no guide version was
            // found, and the save below writes through sp.
            sp = context.getSharedPreferences("app_version_config", Context.MODE_PRIVATE);
            String preV2 = sp.getString("app_pre_version", "");
            String curV = getVersionName(context);
            // No stored version means a first install; upgraded stays false in that case.
            if (TextUtils.isEmpty(preV2)) {
                firstInstall = true;
            } else {
                // Dot-separated parts are compared left to right, and the loop stops at the first
                // part that differs, an upgrade where the current one is larger. "9.3.0" to "9.10.0" gives
                // 3 < 10, so it counts as upgraded. A part that fails to parse is logged and
                // skipped. Parts beyond the shorter version are ignored, so "9.3" to "9.3.1" is
                // not an upgrade.
                String[] pVS = preV2.split("\\.");
                String[] curVs = curV.split("\\.");
                int helpLen = Math.min(pVS.length, curVs.length);

                int i = 0;
                while (i < helpLen) {
                    try {
                        int oldInt = Integer.parseInt(pVS[i].trim());
                        int curInt = Integer.parseInt(curVs[i].trim());
                        if (oldInt < curInt) {
                            upgraded = true;
                            break;
                        }
                        // A lower current part, as from "9.4" to "9.3", stops the loop with
                        // upgraded false, so nothing is saved and "9.4" stays stored.
                        if (oldInt > curInt) {
                            break;
                        }
                    } catch (Exception e) {
                        Log.d("VersionHelper", e.getMessage());
                    }

                    ++i;
                }
            }

            if (firstInstall || upgraded) {
                shouldSave = true;
            }

            if (shouldSave) {
                sp.edit().putString("app_pre_version", curV).commit();
            }
            initialized = true;
        }
    }

    /**
     * Returns null when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = null;

        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            Log.w("VersionUtils", e);
        }

        return version;
    }

    /**
     * Returns 1 when the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        int code = 1;

        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            Log.w("VersionUtils", e);
        }

        return code;
    }

    public static boolean isFirstInstall(Context context) {
        refreshVersionState(context);
        return firstInstall;
    }

    public static boolean isUpgraded(Context context) {
        refreshVersionState(context);
        return upgraded;
    }
}
