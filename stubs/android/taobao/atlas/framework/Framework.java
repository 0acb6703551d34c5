// Stand-in for the Atlas framework's static state: no bundle framework runs here, so no bundle is installed or
// restored and no update was installed; deleting a directory is done for real.
package android.taobao.atlas.framework;

import android.content.pm.ApplicationInfo;
import android.taobao.atlas.runtime.RuntimeVariables;

import java.io.File;

public class Framework {
    public static boolean updateHappend = false;

    public static boolean isUpdated() {
        return false;
    }

    public static boolean isDeubgMode() {
        return RuntimeVariables.androidApplication != null
                && (RuntimeVariables.androidApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Object getInstalledBundle(String location, String uniqueTag) {
        return null;
    }

    public static Object restoreFromExistedBundle(String location) {
        return null;
    }

    public static boolean deleteDirectory(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete();
    }
}
