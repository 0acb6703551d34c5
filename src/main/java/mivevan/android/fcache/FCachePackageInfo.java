/*
 * Holds the resolved file-cache folder that getFileCachePath returns.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.PackagesConfig;

import java.io.File;

public class FCachePackageInfo {

    private File file;

    public FCachePackageInfo(File file, PackagesConfig.App app) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
