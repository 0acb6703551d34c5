/*
 * Handles a full package download: the file is fetched from a URL built from the name and version,
 * checked against the expected MD5, then unpacked and installed through the shared unzip step,
 * with success or a failure code reported to monitoring and the full-task callback.
 */
package com.zenvelix.android.fcache.download;

import android.text.TextUtils;

import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.FileUtil;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PackageDownloadListener extends FCacheDownloadListener {

    static {
        ReportUtil.a(1782284003);
    }

    public PackageDownloadListener(String masterV, String name, String fromVersion, String version, boolean wifi, int priority,
                                   String md5, int type) {
        super(masterV, name, fromVersion, version, wifi, priority, md5, type);
    }


    /**
     * Builds prefix/name/version/name.zip; for name "home" and version "5" the path ends in
     * /home/5/home.zip.
     */
    @Override
    public String getUrl() {
        return String.format("%s/%s/%s/%s.zip",
                FCache.getGlobalConfigManager().getCommonConfig().packageZipPrefix,
                name, version, name);
    }

    @Override
    public void onDownloadFinish(String url, String tmpStorePath) {
        FLog.d("package_download", "onFinish: %s, %s", url, tmpStorePath);
        /**
         * 1、文件MD5校验
         * 3：md5校验失败
         */
        String md5New = FileUtil.getFileMD5(tmpStorePath);
        if (TextUtils.equals(md5, md5New)) {
            /**
             * 2、unzip to dst file
             */
            if (unzipPackage(tmpStorePath)) {
                MonitorUtil.trackAppUpdateSuccess(masterV, name, fromVersion, version, startDownloadTime, queueTime);
                addCallbackData(fromVersion, true, "");
            } else {
                // No failure code here; unzipPackage has already tracked which stage failed.
                addCallbackData(fromVersion, false, "");
            }
        } else {
            FLog.e("onDownloadFinish",
                    "download md5不一致：%s, 预期：%s, 实际：%s", url, md5, md5New);
            // A mismatching file is deleted and reported with code 3.
            FileUtil.delete(tmpStorePath);
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "3");
            addCallbackData(fromVersion, false, "3");
        }
    }

}
