/*
 * Handles a finished patch download by merging the downloaded diff with the locally cached zip of
 * fromVersion into a temporary zip, checking the merged file's MD5 against the expected one, then
 * unpacking it. Every outcome ends in addCallbackData, where code "2" marks a failed merge and "3"
 * an MD5 mismatch.
 */
package mivevan.android.fcache.download;

import android.text.TextUtils;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.FCacheImpl;
import mivevan.android.fcache.PatchManager;
import mivevan.android.fcache.config.PackagesConfig;
import mivevan.android.fcache.log.FLog;
import mivevan.android.fcache.utils.FCacheUtil;
import mivevan.android.fcache.utils.MonitorUtil;

import java.io.File;

public class PatchDownloadListener extends FCacheDownloadListener {
    public PatchDownloadListener(String name, String baseVersion, String patchVersion, String md5, boolean isMaster, int packageType, String url, int priority) {
        super(name, baseVersion, patchVersion, md5, isMaster, packageType, url, priority);
    }

    @Override
    public String getUrl() {
        // The patch is fetched from prefix/name/version/fromVersion.zip; for example, name foo,
        // version 3 and fromVersion 2 give prefix/foo/3/2.zip.
        return String.format("%s/%s/%s/%s.zip", FCacheImpl.getConfigManager().getCommonConfig().packageZipPrefix, name, version, fromVersion);
    }


    @Override
    public void onDownloadFinish(String url, String tmpPath) {
        FLog.logInfoFormat("patch_download", "onFinish: %s, %s", url, tmpPath);
        // App packages keep their base zips under "apps", and every other type keeps them under
        // "fcaches".
        String pType = type == PackagesConfig.PackageType.PACKAGE_APP ? "apps" : "fcaches";
        File basePatch = new File(FCacheUtil.getCacheDir(), String.format("%s/%s/%s.zip", pType, name, fromVersion));
        // The merged output is named after the current time in milliseconds and lives in the app
        // cache directory.
        File targetFile = new File(StaticContext.getContext().getCacheDir(), System.currentTimeMillis() + ".zip");

        // Arguments are base zip, output file and downloaded patch, in that order.
        final boolean applySuc = PatchManager.getInstance().applyPatch(basePatch.getAbsolutePath(), targetFile.getAbsolutePath(), tmpPath);
        if (applySuc) {
            String targetMD5 = FileUtil.getFileMd5(targetFile.getAbsolutePath());
            // TextUtils.equals treats two nulls as equal, so a null md5 only passes if the hash is
            // also null.
            if (!TextUtils.equals(md5, targetMD5)) {
                // 合成后的文件 md5 异常
                FLog.logErrorFormat("onDownloadFinish", "patchFile md5不一致：%s, 预期：%s, 实际：%s", url, md5, targetMD5);
                FileUtil.deletePath(tmpPath);
                targetFile.delete();
                // 统计
                MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "P3");
                addCallbackData(fromVersion, false, "3");
                return;
            }

            if (!unzipPackage(targetFile.getAbsolutePath())) {
                // 解压文件异常
                targetFile.delete();
                addCallbackData(fromVersion, false, "");
                return;
            }
            // The merged zip is removed once it is unpacked.
            targetFile.delete();

            MonitorUtil.trackAppUpdateSuccess(masterV, name, fromVersion, version, startDownloadTime, queueTime);
            addCallbackData(fromVersion, true, "");
        } else {
            // 组合失败
            MonitorUtil.trackAppUpdateFailed(masterV, name, fromVersion, version, "P2");
            addCallbackData(fromVersion, false, "2");
        }
    }
}
