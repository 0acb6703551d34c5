// Replacement for Atlas's utilities: the app's package info, and the update log (written to android.util.Log).
package android.taobao.atlas.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class WrapperUtil {

    public static PackageInfo getPackageInfo(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.versionName = "";
            return info;
        }
    }

    public static void appendLog(String key, Object value) {
        Log.d("Atlas", key + ": " + value);
    }

    public static void persisitKeyPointLog(String key) {
        Log.d("Atlas", "key point " + key);
    }
}
