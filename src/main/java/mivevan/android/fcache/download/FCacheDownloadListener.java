/*
 * Base listener for one package download that holds its identity, target version, priority and
 * package type, and reports failures to monitoring. Subclasses supply the URL and decide what
 * happens on finish, usually by calling unzipPackage on the downloaded file. unzipPackage unpacks
 * the file into a temporary folder under the cache directory, moves that folder to its versioned
 * place and keeps a copy of the zip beside it. Each failing stage is tracked under its own reason
 * and stops the rest. Listeners order themselves by priority so that queues hand out
 * higher-priority downloads first.
 */
package mivevan.android.fcache.download;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.File;

public abstract class FCacheDownloadListener implements DownloadListener, Comparable<FCacheDownloadListener> {
    public String masterV;
    public String name;
    public String fromVersion;
    public String version;
    public boolean wifi;
    public int priority;
    public String md5;
    public int type;
    public long startDownloadTime;
    /**
     * Zero until the first progress callback arrives, after which it holds the time the transfer
     * started.
     */
    public long queueTime;

    public FCacheDownloadListener(String masterV, String name, String fromVersion, String version, boolean wifi, int priority, String md5, int type) {
        this.masterV = masterV;
        this.name = name;
        this.fromVersion = fromVersion;
        this.version = version;
        this.wifi = wifi;
        this.priority = priority;
        this.md5 = md5;
        this.type = type;
        // queueTime is stamped when the listener is built, so it marks the time the request was
        // queued, not when the download started.
        this.queueTime = System.currentTimeMillis();
    }

    abstract public String getUrl();

    @Override
    public int compareTo(FCacheDownloadListener downloadListener) {
        if (getPriority() < downloadListener.getPriority()) {
            return 1;
        } else if (getPriority() == downloadListener.getPriority()) {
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
    public void onDownloadStateChange(String s, boolean b) {
    }

    @Override
    public void onDownloadProgress(int i) {
        // Only the first progress call sets the start time. The direct downloader sends 0 right
        // after connecting, so it is set before any data is read.
        if (startDownloadTime == 0) {
            startDownloadTime = System.currentTimeMillis();
        }
    }

    @Override
    abstract public void onDownloadFinish(String url, String destFilePath);

    @Override
    public void onDownloadError(String url, int code, String msg) {
        // Messages equal to the Chinese network-error text are not logged, but every error, that
        // one included, is still tracked below.
        if (!"网络错误".equals(msg)) {
            FLog.logWarn("onDownloadError", "doDownloadTask Exception : " + msg + ", url: " + url);
        }

        // The trailing "0" is the failure reason for transfer errors. unzipPackage uses "unzip",
        // "move" and "copy" instead.
        MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "0");
    }

    @Override
    public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
    }

    @Override
    public void onFinish(boolean finish) {

    }

    public boolean unzipPackage(String filePath) {
        // The temporary folder is keyed by name only, so two versions of the same package unpack
        // into the same place.
        File tmpDir = new File(FCacheUtil.getCacheDir(), String.format("tmp/%s", name));
        FLog.logInfoFormat("unzip", "src: %s, dst: %s", filePath, tmpDir.getAbsolutePath());
        if (!ZipUtils.unzipFile(filePath, tmpDir.getAbsolutePath())) {
            FLog.logWarn("unzipPackage", "unzip error：" + filePath);
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "unzip");
            return false;
        }

        File appDir = null;
        // For example, name "home" and version "1.2" give apps/home/1.2 for PACKAGE_APP and
        // fcaches/home/1.2 for FILE_CACHE.
        if (type == PackagesConfig.PackageType.PACKAGE_APP) {
            appDir = new File(FCacheUtil.getCacheDir(), String.format("apps/%s/%s", name, version));
        } else if (type == PackagesConfig.PackageType.FILE_CACHE) {
            appDir = new File(FCacheUtil.getCacheDir(), String.format("fcaches/%s/%s", name, version));
        }
        // Only the parent is created here, because the rename itself makes the version folder from
        // the temporary one.
        if (!appDir.getParentFile().exists()) {
            appDir.getParentFile().mkdirs();
        }

        FLog.logInfoFormat("move", "src: %s, dst: %s", tmpDir.getAbsolutePath(), appDir.getAbsolutePath());
        if (!FileUtil.renameFile(tmpDir.getAbsolutePath(), appDir.getAbsolutePath())) {
            FLog.logErrorFormat("unzipPackage", "move error：src=%s, dest=%s", tmpDir.getAbsolutePath(), appDir.getAbsolutePath());
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "move");
            return false;
        }

        // The original zip is kept next to the unpacked folder, as in apps/home/1.2.zip.
        String packageFilePath = appDir.getAbsolutePath() + ".zip";
        FLog.logInfoFormat("copy", "src: %s, dst: %s", filePath, packageFilePath);
        if (!FileUtil.copyPath(filePath, packageFilePath)) {
            FLog.logErrorFormat("unzipPackage", "copy error：src=%s, dest=%s", filePath, packageFilePath);
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "copy");
            return false;
        }

        FLog.logDebugFormat("unzipPackage", "unzip success：%s", packageFilePath);
        return true;
    }

    /**
     * Passes this package's result to the full-task callback registered in MonitorUtil, and does
     * nothing when none is set.
     */
    public void addCallbackData(String beforeOldVersion, boolean success, String errorCode) {
        FullTaskUpdateCallback callback = MonitorUtil.getFullTaskCallback();
        if (callback != null) {
            callback.onResult(name, beforeOldVersion, success, errorCode);
        }
    }

}
