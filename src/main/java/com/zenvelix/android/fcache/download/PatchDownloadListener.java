/*
 * Handles a patch download: the patch is combined with the locally kept zip of the from-version,
 * and the result is checked against the expected MD5 of the new version and then installed through
 * the shared unzip step. The merged zip is a temporary file in the cache directory and is deleted
 * on every path after the merge succeeds. Failures report code 2 for a failed merge and 3 for an
 * MD5 mismatch.
 */
package com.zenvelix.android.fcache.download;

import android.text.TextUtils;

import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.FCacheEnvironment;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.patch.PatchServiceHelper;
import com.zenvelix.android.fcache.utils.FileUtil;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;

public class PatchDownloadListener extends FCacheDownloadListener {

    static {
        ReportUtil.a(-54265051);
    }

    public PatchDownloadListener(String masterV, String name, String fromVersion, String version, boolean wifi, int priority,
                                 String md5, int type) {
        super(masterV, name, fromVersion, version, wifi, priority, md5, type);
    }

    /**
     * Builds prefix/name/version/fromVersion.zip, so the patch taking version 4 to 5 of "home"
     * ends in /home/5/4.zip.
     */
    @Override
    public String getUrl() {
        return String.format("%s/%s/%s/%s.zip",
                FCache.getGlobalConfigManager().getCommonConfig().packageZipPrefix,
                name, version, fromVersion);
    }

    @Override
    public void onDownloadFinish(final String url, String tmpStorePath) {
        FLog.d("patch_download", "onFinish: %s, %s", url, tmpStorePath);
        // Chooses the folder the source zip lives in; any type other than the app type falls back
        // to fcaches.
        String typeName = "fcaches";
        if(type == PackagesConfig.PackageType.PACKAGE_APP){
            typeName = "apps";
        }
        // This is the <version>.zip copy that unzipPackage keeps beside each installed version, so
        // a patch needs the from-version to have been installed first.
        final File sourceFile = new File(FCacheEnvironment.getLocalRootPath(), String.format("%s/%s/%s.zip", typeName, name, fromVersion));
        /**
         * 1、使用sourceFile 与 patch 合并得到targetFile
         * 2：合并patch失败
         */
        File targetFile = new File(FCacheEnvironment.getContext().getCacheDir(), System.currentTimeMillis() + ".zip");
        if(PatchServiceHelper.getInstance().combinedPatch(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath(), tmpStorePath)) {
            /**
             * 3、文件MD5校验
             * 3：md5校验失败
             */
            String md5New = FileUtil.getFileMD5(targetFile.getAbsolutePath());
            // The expected MD5 is for the full new zip, so it is checked on the merged file, not
            // the downloaded patch.
            if(TextUtils.equals(md5, md5New)) {
                /**
                 * 4、unzip to dst file
                 */
                if (unzipPackage(targetFile.getAbsolutePath())) {
                    targetFile.delete();
                    MonitorUtil.trackAppUpdateSuccess(masterV, name, fromVersion, version, startDownloadTime, queueTime);
                    addCallbackData(fromVersion, true, "");
                } else {
                    targetFile.delete();
                    addCallbackData(fromVersion, false, "");
                }
            } else {
                FLog.e("onDownloadFinish",
                        "patchFile md5不一致：%s, 预期：%s, 实际：%s", url, md5, md5New);
                // Both the downloaded patch and the merged file are removed when the check fails.
                FileUtil.delete(tmpStorePath);
                targetFile.delete();
                MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "3");
                addCallbackData(fromVersion, false, "3");
            }
        } else {
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "2");
            addCallbackData(fromVersion, false, "2");
        }
    }

}
