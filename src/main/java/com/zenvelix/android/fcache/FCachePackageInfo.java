/*
 * Pairs a resource package's location on disk with its config entry; the name comes from that
 * entry and the version from PackageManager.getAppPackageVersion.
 */
package com.zenvelix.android.fcache;

import com.zenvelix.android.fcache.config.PackagesConfig;

import java.io.File;

/**
 * 资源包的封装
 */
public class FCachePackageInfo {
    private File path;
    private PackagesConfig.App app;

    public FCachePackageInfo(File path, PackagesConfig.App app) {
        this.path = path;
        this.app = app;
    }

    public File getPath() {
        return path;
    }

    public PackagesConfig.App getApp() {
        return app;
    }

    public String getCachePackageName() {
        return app.n;
    }

    public String getCachePackageVersion() {
        return PackageManager.getAppPackageVersion(app);
    }
}
