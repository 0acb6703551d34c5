/*
 * Installs a list of bundles by running a fixed chain of processors over one shared
 * BundleInstallContext: environment check, lookup of each bundle and its dependencies, removal of
 * already installed names plus URL checks, download, then install. Each stage reports through the
 * context's success flag. The first stage that clears it stops the chain, gets an error message
 * assigned and is logged. Every branch hands the same context back, so callers read the outcome,
 * code and message from it.
 */
package com.taobao.update.lightapk;

import android.text.TextUtils;

import com.taobao.update.bundle.processor.EnvCheckProcessor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.processor.BundleDownloadProcessor;
import com.taobao.update.lightapk.processor.BundleInfoCheckProcessor;
import com.taobao.update.lightapk.processor.BundleInstallProcessor;
import com.taobao.update.lightapk.processor.MultiBundleFindProcessor;

import java.util.ArrayList;
import java.util.List;

public class MultiBundlesInstallFolwController {

    /**
     * Assigned only when a call reaches the download stage, and replaced on each such call, so it
     * holds the processor from the latest call that got that far.
     */
    private BundleDownloadProcessor downloadProcessor;


    /**
     * The listener goes only to the download stage, so reported progress covers downloading, not
     * installing. bundles must be non-null because size() is called on it.
     */
    public BundleInstallContext installBundles(List<String> bundles, BundleInstallFlowController.ProgressListener listener){
        // An empty list returns a blank context without running any processor. Its Android context
        // and candidateNames stay unset.
        if(bundles.size() == 0){
            return new BundleInstallContext();
        }
        BundleInstallContext bundleInstallContext = new BundleInstallContext();
        bundleInstallContext.context = UpdateRuntime.getContext();
        // Must be a list before the find stage runs, because that stage appends each bundle and
        // its dependencies with addAll.
        bundleInstallContext.candidateNames = new ArrayList<>();
        UpdateRuntime.log("BundleInstallFlowController start to execute  ");
        EnvCheckProcessor envCheckProcessor = new EnvCheckProcessor();
        envCheckProcessor.execute(bundleInstallContext);
        if (!bundleInstallContext.success) {
            // Only errorCode -22 from the environment check is reported as a network problem.
            // Every other failure from that stage is reported as insufficient storage.
            bundleInstallContext.errorMessage = bundleInstallContext.errorCode == -22 ? "网络连接不通畅" : "系统空间不足";
            UpdateRuntime.log("BundleInstallFlowController fail to pass EnvCheckProcessor  " + bundleInstallContext);
        } else {
            //查找bundle信息
            MultiBundleFindProcessor bundleFindProcessor = new MultiBundleFindProcessor(bundles);
            // One call per requested name. A missing name clears success, but later names are
            // still looked up.
            bundleFindProcessor.execute(bundleInstallContext);
            if (!bundleInstallContext.success) {
                bundleInstallContext.errorMessage = "模块信息查找失败";
                UpdateRuntime.log("BundleInstallFlowController fail to pass BundleFindProcessor  " + bundleInstallContext);
            } else {
                //增加bundle信息
                BundleInfoCheckProcessor bundleInfoCheckProcessor = new BundleInfoCheckProcessor();
                bundleInfoCheckProcessor.execute(bundleInstallContext);
                if (!bundleInstallContext.success) {
                    // The info check clears success without setting a code, so -63 is assigned
                    // here. It reuses the same message as the find stage.
                    bundleInstallContext.errorCode = -63;
                    bundleInstallContext.errorMessage = "模块信息查找失败";
                    UpdateRuntime.log("BundleInstallFlowController fail to pass BundleInfoAddProcessor  " + bundleInstallContext);
                } else {
                    //块下载
                    downloadProcessor = new BundleDownloadProcessor();
                    downloadProcessor.setProgressListener(listener);
                    downloadProcessor.execute(bundleInstallContext);
                    if (!bundleInstallContext.success) {
                        // Keeps a message the download stage already set, such as the no-space
                        // text or the last downloader error, and adds the generic one only when
                        // none exists.
                        if( TextUtils.isEmpty(bundleInstallContext.errorMessage)){
                            bundleInstallContext.errorMessage = "模块下载失败";
                        }
                        UpdateRuntime.log("BundleInstallFlowController fail to pass BundleDownloadProcessor  " + bundleInstallContext);
                    } else {
                        BundleInstallProcessor bundleInstallProcessor = new BundleInstallProcessor();
                        bundleInstallProcessor.execute(bundleInstallContext);
                        if (!bundleInstallContext.success) {
                            bundleInstallContext.errorMessage = "模块安装失败";
                            UpdateRuntime.log("BundleInstallFlowController fail to pass BundleInstallProcessor  " + bundleInstallContext);
                        } else {
                            UpdateRuntime.log("BundleInstallFlowController finish with result  " + bundleInstallContext);
                        }
                    }

                }
            }
        }
        return bundleInstallContext;
    }

}
