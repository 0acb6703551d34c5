/*
 * Variant of the download stage that installs each bundle as soon as its file arrives, or passes
 * the file to context.downloadListener when one is set. It reports each bundle's result through
 * LightApkMonitor under the name taken from context.messages. It sends no progress to any listener
 * and replaces the request settings, turning foreground off. Only onFinish affects context.success
 * and releases the waiting thread.
 */
package com.taobao.update.lightapk.processor.silent;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.Param;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.LightApkMonitor;
import com.taobao.update.lightapk.manager.BundleInstallManager;
import com.taobao.update.lightapk.processor.BundleDownloadProcessor;

import java.util.concurrent.CountDownLatch;

public class BundleDownloadAndInstallProcessor extends BundleDownloadProcessor {

    @Override
    protected DownloadListener createDownloadListener(final BundleInstallContext context, final CountDownLatch countDownLatch) {


        return new DownloadListener() {
            @Override
            public void onDownloadStateChange(String url, boolean succ) {

            }

            @Override
            public void onNetworkLimit(int network, Param param, NetworkLimitCallback networkLimitCallback) {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onFinish(boolean allSuccess) {
                // Per-item errors here do not touch the context, so success comes solely from the
                // downloader's overall result.
                context.success = allSuccess;
                countDownLatch.countDown();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                // context.messages maps the URL back to its bundle name, as filled in by the info
                // check.
                LightApkMonitor.commitResult(false, context.messages.get(url), errorCode, errorMsg);
            }

            @Override
            public void onDownloadFinish(String url, String fileString) {
                if (context.downloadListener != null) {
                    context.downloadListener.onBundleDownloaded(fileString, context);
                } else {
                    // install each bundle right after its download; 40 means success
                    int errorCode = BundleInstallManager.installBundle(fileString, context.context);
                    // Any code other than 40 is reported as a failure with the fixed message
                    // "install failed".
                    LightApkMonitor.commitResult(errorCode == 40, context.messages.get(url), errorCode, "install failed");
                    try {
                        // Blocks the thread delivering this callback for five seconds after each
                        // install.
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
    }

    @Override
    protected void configureParam(Param param) {
        // Does not call the parent version, so priority is left at Param's default.
        param.network = 4;
        param.callbackCondition = 1;
        param.foreground = false;
    }

}
