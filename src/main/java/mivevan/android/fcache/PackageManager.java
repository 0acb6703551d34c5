/*
 * Base for resource lookup, with static helpers that decide which package version applies to the
 * running app and whether that version is already unpacked on disk.
 */
package mivevan.android.fcache;

import com.taobao.orange.candidate.VersionCompare;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.listener.OnLoadListener;
import mivevan.android.fcache.utils.FCacheUtil;

import java.io.File;
import java.util.List;

public abstract class PackageManager {


    public abstract FCacheResourceResponse getResource(FCacheRequest request, OnLoadListener listener);

    public static boolean isVersionInRange(List<String> versionRange) {
        if (versionRange != null) {
            VersionCompare versionCompare = new VersionCompare();
            String appVersion = VersionUtils.getVersionName(StaticContext.getContext());
            if (appVersion.split("\\.").length > 3) {
                appVersion = appVersion.substring(0, appVersion.lastIndexOf('.'));
            }
            String startVersion = versionRange.get(0);
            String endVersion = versionRange.get(1);
            if (startVersion.equals("*")) {
                return versionCompare.lessEquals(appVersion, endVersion);
            } else if (endVersion.equals("*")) {
                return versionCompare.greaterEquals(appVersion, startVersion);
            } else {
                return versionCompare.greaterEquals(appVersion, startVersion) && versionCompare.lessEquals(appVersion, endVersion);
            }
        }
        return false;
    }

    public static String getVersion(PackagesConfig.App app) {
        String version = app.v;
        // The appMatch version replaces v only when its appv range contains the running app
        // version.
        if (app.appMatch != null && isVersionInRange(app.appMatch.appv)) {
            version = app.appMatch.v;
        }
        return version;
    }

    public  static  boolean isPackageCached(String name, String version, int type){
        // Any type other than PACKAGE_APP is looked up under fcaches.
        String tmp = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File file = new File(FCacheUtil.getCacheDir(), String.format("%s/%s/%s", tmp,name, version));
        return file.exists();
    }
}
