/*
 * Handles download callbacks for one package zip. The URL is built from the configured prefix, and
 * the first progress callback starts a timer and a tracing span. On finish the file is hashed with
 * MD5 and checked against the expected value, then unzipped into a temp directory that is renamed
 * into the versioned cache folder. Each outcome is reported to MonitorUtil and to the full-task
 * callback when one is registered. The span is ended after finish and after any error other than
 * code -16.
 */
package mivevan.android.fcache.download;

import android.text.TextUtils;
import android.util.Log;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.SpanStatus;
import com.efs.tracing.Tracer;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.common.utils.ZipUtils;
import mivevan.android.fcache.FCache;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;
import mivevan.android.getit.GetIt;
import mivevan.android.tracker.TripTracerProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.MessageDigest;

public class PackageDownloadListener extends FCacheDownloadListener {

    protected String masterV;
    protected String name;
    protected String fromVersion;
    protected String version;
    protected boolean wifi;
    protected int priority;
    protected String md5;
    protected int type;
    /**
     * Stays 0 until the first progress callback, which acts as the "download started" flag before
     * it is passed to success tracking.
     */
    protected long startDownloadTime;
    /**
     * Set when the listener is built, so success tracking can separate time spent queued from time
     * spent downloading.
     */
    protected long queueTime;
    /**
     * Null until a progress callback finds a tracer, so every use checks it first.
     */
    protected Span span;

    public PackageDownloadListener(String masterV, String name, String fromVer, String version, boolean wifi, int priority, String md5, int type) {
        super(masterV, name, fromVer, version, wifi, priority, md5, type);
        this.masterV = masterV;
        this.name = name;
        this.fromVersion = fromVer;
        this.version = version;
        this.wifi = wifi;
        this.priority = priority;
        this.md5 = md5;
        this.type = type;
        this.queueTime = System.currentTimeMillis();
    }

    /**
     * Forwards one package result to the callback registered in MonitorUtil, and does nothing if
     * none is set. The ecode is "" on success or unzip failure and "3" on an MD5 mismatch.
     */
    public void addCallbackData(String fromV, boolean suc, String ecode) {
        FullTaskUpdateCallback callback = MonitorUtil.getFullTaskCallback();
        if (callback != null) {
            callback.onResult(this.name, fromV, suc, ecode);
        }
    }

    /**
     * The configured priority offset by 100.
     */
    @Override
    public int getPriority() {
        // For example, a configured priority of 5 is reported as 105.
        return priority + 100;
    }

    @Override
    public String getUrl() {
        String host = FCache.getConfigManager().getCommonConfig().packageZipPrefix;
        // For example, name "a" and version "2" give "<prefix>/a/2/a.zip".
        return String.format("%s/%s/%s/%s.zip", host, this.name, this.version, this.name);
    }

    @Override
    public boolean isWifi() {
        return this.wifi;
    }

    @Override
    public void onDownloadError(String url, int errorCode, String errorMsg) {
        // Code -16 is only logged as stopDownload: no failure is tracked and the span stays open.
        if (errorCode == -16) {
            FLog.logDebug("stopDownload", url);
        } else {
            MonitorUtil.trackAppUpdateFailed(this.masterV, this.name, this.fromVersion, this.version, String.valueOf(errorCode));
            if (this.span != null) {
                this.span.setStatus(SpanStatus.SpanStatusCode.error, errorMsg);
                this.span.end();
            }
        }
    }

    @Override
    public void onDownloadFinish(String url, String filePath) {
        FLog.logDebugFormat("package_download", "%s onSuccess: %s, %s", Thread.currentThread().getName(), url, filePath);
        // Stays null if the path is empty, the file is missing or is a directory, the stream can't
        // be opened, or hashing throws.
        String realMd5 = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && !file.isDirectory()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    Log.w("StackTrace", e);
                }
                if (fis != null) {
                    // MD5 of the downloaded file, compared against the expected one
                    try {
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        // Hashes in 16 KB chunks. read returns -1 at end of stream, which ends the
                        // loop.
                        byte[] buffer = new byte[16384];

                        int len;
                        while ((len = fis.read(buffer)) > 0) {
                            digest.update(buffer, 0, len);
                        }
                        // The stream is closed on both the success path and the catch path.
                        FileUtil.closeSilently(fis);

                        realMd5 = StringUtils.bytesToHex(digest.digest());
                    } catch (Exception e) {
                        Log.w("StackTrace", e);
                        FileUtil.closeSilently(fis);
                    }

                    if (!TextUtils.isEmpty(realMd5)) {
                        realMd5 = realMd5.trim();
                    }

                }
            }
        }

        // This is an exact, case-sensitive string match, so the expected md5 must use the same hex
        // format that bytesToHex produces.
        if (TextUtils.equals(this.md5, realMd5)) {
            // unzipPackage does its own failure tracking and span status, so here only the
            // callback is told about a failure, with an empty code.
            if (unzipPackage(filePath)) {
                MonitorUtil.trackAppUpdateSuccess(this.masterV, this.name, this.fromVersion, this.version, this.startDownloadTime, this.queueTime);
                addCallbackData(this.fromVersion, true, "");
            } else {
                addCallbackData(this.fromVersion, false, "");
            }
        } else {
            String errorMsg = String.format("download md5不一致：%s, 预期：%s, 实际：%s", url, this.md5, realMd5);
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.error, errorMsg);
            }
            FLog.logError("onDownloadFinish", errorMsg);
            // A mismatched zip is deleted and reported with code "3", both to monitoring and to
            // the callback.
            FileUtil.deletePath(filePath);
            MonitorUtil.trackAppUpdateFailed(this.masterV, this.name, this.fromVersion, this.version, "3");
            addCallbackData(this.fromVersion, false, "3");
        }
        // The span is ended only here, after every finish outcome; unzipPackage only sets its
        // status.
        if (span != null) {
            span.end();
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Only the first progress call does any work; later calls change nothing.
        if (startDownloadTime == 0) {
            startDownloadTime = System.currentTimeMillis();
            TripTracerProvider service = GetIt.getService(mivevan.android.tracker.TripTracerProvider.class);
            Tracer tripTracer = service.getTracer("fcache");
            if (tripTracer != null) {
                span = new SpanBuilder("app_download", tripTracer).build();
                span.setAttribute("dim_0", this.name);
                span.setAttribute("dim_1", this.masterV);
                span.setAttribute("dim_2", this.version);
            }
        }
    }

    public boolean unzipPackage(String filePath) {
        // Type PACKAGE_APP maps to "apps" and anything else to "fcaches". For example, name "a"
        // and version "2" unzip into <cacheDir>/apps/a/tmp, which is then renamed to
        // <cacheDir>/apps/a/2.
        String cacheType = this.type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File tmpFile = new File(FCacheUtil.getCacheDir(), String.format("%s/%s/tmp", cacheType, this.name));
        // The temp directory is cleared first so files from an earlier attempt don't mix into this
        // unzip.
        FileUtil.deleteRecursively(tmpFile);
        FileUtil.makeDirs(tmpFile.getAbsolutePath(), false);
        FLog.logDebugFormat("unzip", "src: %s, dst: %s", filePath, tmpFile.getAbsolutePath());
        if (ZipUtils.unzipFile(filePath, tmpFile.getAbsolutePath())) {

            File releaseFile = new File(FCacheUtil.getCacheDir(), String.format("%s/%s/%s", cacheType, this.name, this.version));
            if (!releaseFile.exists()) {
                releaseFile.mkdirs();
            }
            FLog.logDebugFormat("move", "src: %s, dst: %s", tmpFile.getAbsolutePath(), releaseFile.getAbsolutePath());
            // If the rename fails, the failure is tracked as "move" and the zip is kept; only a
            // successful rename deletes it.
            if (!tmpFile.renameTo(releaseFile)) {
                String errorMsg = String.format("move error：src=%s, dest=%s", tmpFile.getAbsolutePath(), releaseFile.getAbsolutePath());
                FLog.logError("unzipPackage", errorMsg);
                MonitorUtil.trackAppUpdateFailed(this.masterV, this.name, this.fromVersion, this.version, "move");
                if (span != null) {
                    span.setStatus(SpanStatus.SpanStatusCode.error, errorMsg);
                }
                return false;
            }
            FileUtil.deletePath(filePath);
            FLog.logInfoFormat("unzipPackage", "unzip success：%s", releaseFile.toString());
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "");
            }

            return true;
        } else {
            FLog.logError("unzipPackage", "unzip error：" + filePath);
            MonitorUtil.trackAppUpdateFailed(this.masterV, this.name, this.fromVersion, this.version, "unzip");
            // On unzip failure both the partial temp directory and the zip are removed.
            FileUtil.deleteRecursively(tmpFile);
            FileUtil.deletePath(filePath);
            if (span != null) {
                span.setStatus(SpanStatus.SpanStatusCode.error, "unzip error：" + filePath);
            }
        }
        return false;
    }
}
