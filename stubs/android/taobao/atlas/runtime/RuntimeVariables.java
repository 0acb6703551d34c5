// Stand-in for the Atlas bundle framework's runtime state: no bundle framework runs here, so it describes the plain app process (its Application, resources, process name and version) and has no delegate class loader.
package android.taobao.atlas.runtime;

import android.app.Application;
import android.content.res.Resources;
import android.os.Build;

public class RuntimeVariables {

    public static Application androidApplication = currentApplication();

    public static Resources delegateResources = androidApplication != null ? androidApplication.getResources() : null;

    /**
     * Atlas loads bundles through this loader; without Atlas there is none.
     */
    public static ClassLoader delegateClassLoader;

    public static String sCurrentProcessName = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;

    public static String sInstalledVersionName = installedVersionName();

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    private static String installedVersionName() {
        try {
            return androidApplication.getPackageManager().getPackageInfo(androidApplication.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return null;
        }
    }
}
