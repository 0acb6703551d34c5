/*
 * Runnable that, for every configured app whose name contains a fixed substring, builds a download
 * listener through PackageManagerImpl.newDownloadListener and starts it, logging any failure
 * instead of passing it on.
 */
package mivevan.android.fcache;

import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.download.PackageDownloadListener;
import mivevan.android.fcache.log.FLog;

class SpecialAppDownloadTask implements Runnable{

    final PackageManagerImpl self;

    SpecialAppDownloadTask(PackageManagerImpl self){
        this.self = self;
    }

    @Override
    public void run() {
        try {
            PackagesConfig packagesConfig = self.configManager.packagesConfig;
            if(packagesConfig != null && packagesConfig.apps != null){
                for(PackagesConfig.App app : packagesConfig.apps) {

                    // 特殊应用主动下载
                    if(app.n.contains("nozomi")) {
                        FLog.logDebug("downloadSpecialApp", app.n);
                        // force is false, so an app limited to Wi-Fi keeps that limit; a null
                        // listener means the package is already cached or not set to download.
                        PackageDownloadListener listener = self.newDownloadListener(app, false);
                        if(listener != null) {
                            DownloadManager.getInstance().startDownload(listener);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            FLog.logErrorWithThrowable("downloadSpecialApp", throwable.getMessage(), throwable);
        }
    }
}
