/*
 * Runs the interactive install of one bundle as a fixed chain of processors sharing one
 * BundleInstallContext: environment check, bundle lookup, info check, download, then install. Each
 * step runs only if the one before left success true, and the first failure returns at once with a
 * user message chosen for that step. Only the download step keeps a message a processor has
 * already set. Download progress reaches the caller through ProgressListener.
 */
package com.taobao.update.lightapk;

import android.text.TextUtils;

import com.taobao.update.bundle.processor.EnvCheckProcessor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.processor.BundleDownloadProcessor;
import com.taobao.update.lightapk.processor.BundleFindProcessor;
import com.taobao.update.lightapk.processor.BundleInfoCheckProcessor;
import com.taobao.update.lightapk.processor.BundleInstallProcessor;

import java.util.ArrayList;

public class BundleInstallFlowController {

    private BundleDownloadProcessor downloadProcessor;

    /**
     * Blocking; call it off the main thread. It always returns the context, and errorMessage holds a
     * message meant for the user.
     */
    public BundleInstallContext runInstall(String bundleName ,ProgressListener progressListener) {

        BundleInstallContext installContext = new BundleInstallContext();
        installContext.context = UpdateRuntime.getContext();
        installContext.bundleName = bundleName;
        installContext.candidateNames = new ArrayList<>();

        UpdateRuntime.log( "BundleInstallFlowController start to execute  ");
        new EnvCheckProcessor().execute(installContext);
        if (!installContext.success) {
            // Error code -22 gets the network message, and any other environment failure is
            // reported as low storage.
            if(installContext.errorCode == -22){
                installContext.errorMessage = "网络连接不通畅";
            } else {
                installContext.errorMessage = "系统空间不足";
            }
            UpdateRuntime.log( "BundleInstallFlowController fail to pass EnvCheckProcessor  " + installContext);
            return installContext;
        }
        new BundleFindProcessor().execute(installContext);
        if (!installContext.success) {
            installContext.errorMessage = "模块信息查找失败";
            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleFindProcessor  " + installContext);
            return installContext;
        }

        new BundleInfoCheckProcessor().execute(installContext);
        if (!installContext.success) {
            // The code the check processor set is replaced with -63.
            installContext.errorCode = -63;
            installContext.errorMessage = "模块信息查找失败";
            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleInfoAddProcessor  " + installContext);
            return installContext;
        }


        downloadProcessor = new BundleDownloadProcessor();
        // The listener is set before execute so that progress from the download reaches the
        // caller.
        downloadProcessor.setProgressListener(progressListener);
        downloadProcessor.execute(installContext);

        if (!installContext.success) {
            // A message the download processor set wins; the generic text is used only when it is
            // null or empty.
            if (TextUtils.isEmpty(installContext.errorMessage)) {
                installContext.errorMessage = "模块下载失败";
            }
            UpdateRuntime.log( "BundleInstallFlowController fail to pass BundleDownloadProcessor  " + installContext);
            return installContext;
        }

        new BundleInstallProcessor().execute(installContext);
        if (!installContext.success) {
            installContext.errorMessage = "模块安装失败";
            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleInstallProcessor  " + installContext);
            return installContext;
        }

        UpdateRuntime.log( "BundleInstallFlowController finish with result  " + installContext);
        return installContext;
    }

    /**
     * BundleDownLoadManager's listeners pass each value on with publishProgress, so dialog and
     * listener updates happen on the main thread.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }
}
