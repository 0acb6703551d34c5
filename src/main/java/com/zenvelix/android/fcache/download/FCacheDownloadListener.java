/*
 * Base for the download callbacks of one cached package: it holds the package's identity, target
 * and source versions, expected checksum and priority, orders listeners by priority, records queue
 * and start times, and supplies the shared install step. Subclasses build the download URL and
 * handle the finished file, usually by verifying it, calling unzipPackage and reporting through
 * addCallbackData. unzipPackage extracts into a temporary folder, moves that into a versioned
 * folder and keeps a copy of the zip beside it, which later patch downloads read as their base.
 */
package com.zenvelix.android.fcache.download;

import com.zenvelix.android.fcache.FCacheEnvironment;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.FileUtil;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.zenvelix.android.fcache.utils.ZipUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import java.io.File;

public abstract class FCacheDownloadListener implements DownloadListener, Comparable<FCacheDownloadListener> {

    public String masterV;
    public String name;
    public String fromVersion;
    public String version;
    public boolean wifi;
    public int priority;
    /**
     * Expected MD5 of the finished zip, compared by subclasses after a download or a patch merge.
     */
    public String md5;
    /**
     * Package type; app packages install under apps, file caches under fcaches.
     */
    public int type;
    public long queueTime;
    public long startDownloadTime;

    static {
        ReportUtil.a(1904456439);
        ReportUtil.a(1882102659);
        ReportUtil.a(415966670);
    }

    public FCacheDownloadListener(String masterV, String name, String fromVersion, String version, boolean wifi, int priority,
                                  String md5, int type) {
        this.masterV = masterV;
        this.name = name;
        this.fromVersion = fromVersion;
        this.version = version;
        this.wifi = wifi;
        this.priority = priority;
        this.md5 = md5;
        this.type = type;
        queueTime = System.currentTimeMillis();
    }

    /**
     * Sorts higher priority first: priority 5 against 2 gives -1, so 5 comes before 2; equal
     * priorities compare as 0.
     */
    @Override
    public int compareTo(FCacheDownloadListener other) {
        if (this.getPriority() < other.getPriority()) {
            return 1;
        } else if (this.getPriority() == other.getPriority()) {
            return 0;
        } else {
            return -1;
        }
    }

    public boolean isWifi() {
        return wifi;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void onDownloadProgress(int percent) {
        // Only the first progress callback sets the start time; later ones leave it unchanged.
        if (startDownloadTime == 0) {
            startDownloadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDownloadError(String url, int errorCode, String msg) {
        // Errors whose message is the plain network-error text are not logged, but every error is
        // still tracked with code 0.
        if (!"网络错误".equals(msg)) {
            FLog.e("onDownloadError", "doDownloadTask Exception : " + msg + ", url: " + url);
        }
        MonitorUtil.trackAppUpdateFailed(masterV, name, null, version, "0");
    }

    public abstract String getUrl();

    @Override
    public abstract void onDownloadFinish(java.lang.String url, String tmpStorePath);

    public boolean unzipPackage(String zipPath) {
        /**
         * unzip to a tmp dir, then move it to the dst file
         */
        File file = new File(FCacheEnvironment.getLocalRootPath(), String.format("tmp/%s", name));
        FLog.d("unzip", "src: %s, dst: %s", zipPath, file.getAbsolutePath());
        // Extract into tmp/<name> first; only a complete unzip is moved into place.
        if (ZipUtil.unzip(zipPath, file.getAbsolutePath())) {
            File destFile = null;
            if(type == PackagesConfig.PackageType.PACKAGE_APP) {
                // For name "home" and version "5" this is apps/home/5; the file cache case uses
                // fcaches/home/5.
                destFile = new File(FCacheEnvironment.getLocalRootPath(), String.format("apps/%s/%s", name, version));
            } else if(type == PackagesConfig.PackageType.FILE_CACHE) {
                destFile = new File(FCacheEnvironment.getLocalRootPath(), String.format("fcaches/%s/%s", name, version));
            }
            if(!destFile.getParentFile().exists()){
                destFile.getParentFile().mkdirs();
            }
            FLog.d("move", "src: %s, dst: %s", file.getAbsolutePath(), destFile.getAbsolutePath());
            if(!FileUtil.move(file.getAbsolutePath(), destFile.getAbsolutePath())) {
                FLog.e("unzipPackage", "move error：src=%s, dest=%s", file.getAbsolutePath(), destFile.getAbsolutePath());
                MonitorUtil.trackAppUpdateFailed(masterV, name, null, version, "move");
                return false;
            } else {
                // The original zip is kept as <version>.zip next to the folder, e.g.
                // apps/home/5.zip, which patch downloads use as their merge source.
                String fullCopyPath = destFile.getAbsolutePath() + ".zip";
                FLog.d("copy", "src: %s, dst: %s", zipPath, fullCopyPath);
                if(!FileUtil.copy(zipPath, fullCopyPath)) {
                    FLog.e("unzipPackage", "copy error：src=%s, dest=%s", zipPath, fullCopyPath);
                    MonitorUtil.trackAppUpdateFailed(masterV, name, null, version, "copy");
                    return false;
                }
                FLog.i("unzipPackage", "unzip success：%s", fullCopyPath);
                return true;
            }
        } else {
            FLog.e("unzipPackage", "unzip error：" + zipPath);
            MonitorUtil.trackAppUpdateFailed(masterV, name, null, version, "unzip");
            return false;
        }
    }

    /**
     * Passes the outcome to the full-task callback if one is registered; the fromVersion argument
     * is used instead of the field.
     */
    public void addCallbackData(String fromVersion, boolean success, String code) {
        FullTaskUpdateCallback callback = MonitorUtil.getFullTaskUpdateCallback();
        if(callback != null){
            callback.onDownload(name, fromVersion, success, code);
        }
    }

    /**
     * No-op; no listener shown here reacts to network limits, state changes or batch completion.
     */
    @Override
    public void onNetworkLimit(int network, Param param, DownloadListener.NetworkLimitCallback networkLimitCallback) {

    }

    @Override
    public void onDownloadStateChange(String url, boolean downloading) {

    }

    @Override
    public void onFinish(boolean allSuccess) {

    }

}
