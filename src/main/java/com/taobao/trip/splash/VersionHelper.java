/*
 * Detects a first install or an app upgrade by comparing the installed version name with the
 * version stored under guide_app_version in the guide_shared_preference preferences. getInstance
 * creates one instance and runs init, which opens the preferences and then runs checkVersion, so
 * the flags are fixed for the life of the process. When an upgrade or first install is found, the
 * current version is written back, and the next launch compares against it.
 */
package com.taobao.trip.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import mivevan.android.appcompat.utils.VersionUtils;

public class VersionHelper {
    public static transient volatile IpChange $ipChange;
    private static VersionHelper instance;
    private static boolean videoGuideEnabled = false;
    private String currentVersion;
    private boolean firstInstall = false;
    public SharedPreferences prefs;
    private boolean upgraded = false;

    static {
        ReportUtil.a(-1332688459);
    }

    private VersionHelper() {
    }

    /**
     * The Context given on later calls is ignored; only the first caller's application context is
     * used.
     */
    public static synchronized VersionHelper getInstance(Context context) {
        VersionHelper versionHelper;
        synchronized (VersionHelper.class) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                if (instance == null) {
                    instance = new VersionHelper();
                    instance.init(context.getApplicationContext());
                }
                versionHelper = instance;
            } else {
                versionHelper = (VersionHelper) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Lcom/taobao/trip/splash/VersionHelper;", new Object[]{context});
            }
        }
        return versionHelper;
    }

    public boolean isUpgraded() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.upgraded : ((Boolean) ipChange.ipc$dispatch("a.()Z", new Object[]{this})).booleanValue();
    }

    public boolean isFirstInstall() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.firstInstall : ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
    }

    private void init(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // prefs must be assigned before checkVersion, which reads it and can write to it.
            this.prefs = context.getSharedPreferences("guide_shared_preference", Context.MODE_PRIVATE);
            checkVersion(context);
            return;
        }
        ipChange.ipc$dispatch("c.(Landroid/content/Context;)V", new Object[]{this, context});
    }

    private void checkVersion(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            VersionUtils.isUpgraded(context);
            String storedVersion = this.prefs.getString("guide_app_version", "");
            this.currentVersion = getAppVersion(context);
            // No stored version means a first run: both flags become true and the current version
            // is saved at once.
            if (TextUtils.isEmpty(storedVersion)) {
                this.upgraded = true;
                this.firstInstall = true;
                updateStoredVersion();
                return;
            }
            // Segments are compared as numbers from the left. Stored 1.9.3 against current 1.10.0
            // stops at index 1 because 9 < 10 and marks an upgrade; stored 2.0 against 1.9 stops
            // at index 0 and leaves upgraded false.
            String[] storedSegments = storedVersion.split("\\.");
            String[] currentSegments = this.currentVersion.split("\\.");
            // Only as many segments as the shorter version has are compared, so stored 1.2 against
            // current 1.2.1 is not an upgrade.
            int commonSegments = Math.min(storedSegments.length, currentSegments.length);
            // compare version segments; the first lower stored segment means an upgrade
            for (int i = 0; i < commonSegments; i++) {
                try {
                    int stored = Integer.parseInt(storedSegments[i].trim());
                    int current = Integer.parseInt(currentSegments[i].trim());
                    if (stored < current) {
                        this.upgraded = true;
                        if (i < 3) {
                            this.firstInstall = false;
                        }
                        break;
                    }
                    if (stored > current) {
                        break;
                    }
                } catch (Exception e) {
                    Log.d("VersionHelper", e.getMessage());
                }
            }
            // The stored version is rewritten only on an upgrade, so after a downgrade the higher
            // stored version stays.
            if (this.upgraded) {
                updateStoredVersion();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("d.(Landroid/content/Context;)V", new Object[]{this, context});
    }

    /**
     * Sets the static flag that SplashRouterManager.startGuide turns on before launching the
     * guide.
     */
    public static void enableVideoGuide() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            videoGuideEnabled = true;
        } else {
            ipChange.ipc$dispatch("c.()V", new Object[0]);
        }
    }

    public void updateStoredVersion() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            storeVersion(this.currentVersion);
        } else {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
        }
    }

    private void storeVersion(String version) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // commit writes synchronously, so the version is saved before checkVersion returns.
            this.prefs.edit().putString("guide_app_version", version).commit();
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, version});
        }
    }

    public static String getAppVersion(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("b.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // keep at most three version segments
            String[] segments = versionName.split("\\.");
            if (segments.length > 3) {
                return segments[0] + "." + segments[1] + "." + segments[2];
            }
            return versionName;
        } catch (Throwable e) {
            Log.d("VersionHelper", e.getMessage());
            return null;
        }
    }
}
