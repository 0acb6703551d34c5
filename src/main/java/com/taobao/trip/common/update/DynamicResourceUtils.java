/*
 * Resolves update-managed resources by first looking for a copy in DynamicResourcePath's working
 * directory and otherwise using the packaged asset. It also stores separate version strings for
 * the updator and worker components in Preferences. initDynamicResource compares the stored app
 * version with the installed one. When the stored version is missing or compares as older, it
 * wipes the working and backup directories and resets several versions to "0". After that, if the
 * core-update flag is set and the backup holds script.zip, it swaps the directories.
 */
package com.taobao.trip.common.update;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.Utils;
import com.zenvelix.android.so.util.FileUtils;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.bridge.KeyBuilder;
import app.bridge.FileChecker;

public class DynamicResourceUtils {

    /**
     * The holder class creates the singleton on the first getInstance call, through class
     * initialization, which the JVM runs exactly once.
     */
    private static class SLocker {
        private static DynamicResourceUtils instance = new DynamicResourceUtils();
    }

    public static DynamicResourceUtils getInstance() {
        return SLocker.instance;
    }

    /**
     * Copies the asset into the working directory path, using the String overload of
     * AssetUtil.copyResource.
     */
    public boolean copyResource2WorkDir(String assetName) {
        return AssetUtil.copyResource(assetName, DynamicResourcePath.getWorkDir());
    }

    /**
     * If a file already exists at the working-directory path built by KeyBuilder.build, that path
     * is returned. Otherwise the asset is copied there first, and null is returned if the copy
     * fails.
     */
    public String getResourceAbsolutePath(String resourceName, String assetName) {
        String path = KeyBuilder.build(DynamicResourcePath.getWorkDir(), assetName);
        if (FileChecker.exists(path)) {
            return path;
        }
        if (!AssetUtil.copyResource(assetName, path)) {
            return null;
        }
        return path;
    }

    /**
     * A working-directory copy, when present and openable, takes priority. Otherwise the packaged
     * asset is opened, which returns null if it is missing.
     */
    public InputStream getResourceInputStream(String resourceName, String assetName) {
        String assetFullName = KeyBuilder.build(DynamicResourcePath.getWorkDir(), assetName);
        File f = new File(assetFullName);
        if (f.exists()) {
            try {
                return new FileInputStream(f);
            } catch (IOException e) {
                Log.w("StackTrace", e);
            }
        }
        return AssetUtil.getInputStream(assetName);
    }

    public String getUpdatorBundleVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getUpdatorBundleVersion();
    }

    public String getUpdatorCoreVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getUpdatorCoreVersion();
    }

    public String getUpdatorDbVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getUpdatorDbVersion();
    }

    public String getUpdatorDvVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getUpdatorDvVersion();
    }

    public String getWorkerBundleVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getWorkerBundleVersion();
    }

    public String getWorkerCoreVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getWorkerCoreVersion();
    }

    public String getWorkerDbFlightVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getWorkerDbFlightVersion();
    }

    public String getWorkerDbVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getWorkerDbVersion();
    }

    public String getWorkerDvVersion() {
        return Preferences.getInstance(StaticContext.getApplication()).getWorkerDvVersion();
    }

    /**
     * A null context makes this method do nothing.
     */
    public void initDynamicResource(Context context) {
        if (context != null) {
            String updateAppVersion = Preferences.getInstance(context).getUpdateAppVersion();
            String versionName = VersionUtils.getVersionName(context);
            // reset the dynamic resources when the app version is new or upgraded
            boolean needsReset = TextUtils.isEmpty(updateAppVersion) || FileUtils.compareVersion(updateAppVersion, versionName) < 0;
            if (needsReset) {
                Preferences.getInstance(context).setUpdateAppVersion(VersionUtils.getVersionName(context));
                String workDir = DynamicResourcePath.getWorkDir();
                String backupDir = DynamicResourcePath.getBackupDir();
                // Each directory is emptied and then recreated with mkdirs, so both exist after
                // the reset.
                Utils.delAllFile(workDir);
                new File(workDir).mkdirs();
                Utils.delAllFile(backupDir);
                new File(backupDir).mkdirs();
                // Only the core, dv and db versions are reset. The bundle versions and the worker
                // DbFlight version keep their stored values.
                setWorkerCoreVersion("0");
                setWorkerDvVersion("0");
                setWorkerDbVersion("0");
                setUpdatorCoreVersion("0");
                setUpdatorDvVersion("0");
                setUpdatorDbVersion("0");
                // Clearing the flag here means the directory swap below never runs in the same
                // call as a reset.
                Preferences.getInstance(context).setUpdateServiceCore(false);
            }
            if (Preferences.getInstance(context).isUpdateServiceCore()) {
                // The flag is cleared only when script.zip is found in the backup directory. If it
                // is absent, the flag stays set and a later call can retry the swap.
                if (new File(DynamicResourcePath.getBackupDir(), "script.zip").exists()) {
                    DynamicResourcePath.switchDir();
                    Preferences.getInstance(context).setUpdateServiceCore(false);
                }
            }
        }
    }

    /**
     * Writes to Preferences only when the new value differs from the stored one. version must not
     * be null, because equals is called on it. Every setter below follows the same pattern.
     */
    public void setUpdatorBundleVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getUpdatorBundleVersion())) {
            Preferences.getInstance(application).setUpdatorBundleVersion(version);
        }
    }

    public void setUpdatorCoreVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getUpdatorCoreVersion())) {
            Preferences.getInstance(application).setUpdatorCoreVersion(version);
        }
    }

    public void setUpdatorDbVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getUpdatorDbVersion())) {
            Preferences.getInstance(application).setUpdatorDbVersion(version);
        }
    }

    public void setUpdatorDvVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getUpdatorDvVersion())) {
            Preferences.getInstance(application).setUpdatorDvVersion(version);
        }
    }

    public void setWorkerBundleVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getWorkerBundleVersion())) {
            Preferences.getInstance(application).setWorkerBundleVersion(version);
        }
    }

    public void setWorkerCoreVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getWorkerCoreVersion())) {
            Preferences.getInstance(application).setWorkerCoreVersion(version);
        }
    }

    public void setWorkerDbFlightVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getWorkerDbFlightVersion())) {
            Preferences.getInstance(application).setWorkerDbFlightVersion(version);
        }
    }

    public void setWorkerDbVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getWorkerDbVersion())) {
            Preferences.getInstance(application).setWorkerDbVersion(version);
        }
    }

    public void setWorkerDvVersion(String version) {
        Application application = StaticContext.getApplication();
        if (!version.equals(getWorkerDvVersion())) {
            Preferences.getInstance(application).setWorkerDvVersion(version);
        }
    }

    /**
     * The private constructor limits instances to the one created by the holder class.
     */
    private DynamicResourceUtils() {
        new HashMap<>();
    }
}
