/*
 * Runs the background install chain over a context the caller supplies: environment check, bundle
 * lookup, info check, priority, then combined download and install. It logs and returns early when
 * one of the first three steps fails, or when the lookup leaves no candidate names. The priority
 * and final steps run without a check, and the context comes back with whatever result they leave.
 * Unlike the interactive controller it sets no user messages.
 */
package com.taobao.update.lightapk;

import com.taobao.update.bundle.processor.EnvCheckProcessor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.processor.BundleInfoCheckProcessor;
import com.taobao.update.lightapk.processor.BundlePriorityProcessor;
import com.taobao.update.lightapk.processor.silent.BundleDownloadAndInstallProcessor;
import com.taobao.update.lightapk.processor.BundleFindProcessor;

public class BundleSilentInstallFlowController {
    public BundleInstallContext runSilentInstall(BundleInstallContext installContext){
        // Only the context field is filled in here, so a downloadListener the caller set stays in
        // place.
        installContext.context = UpdateRuntime.getContext();
        UpdateRuntime.log("BundleSilentInstallFlowController start to execute  ");
        new EnvCheckProcessor().execute(installContext);
        if (!installContext.success) {
            UpdateRuntime.log("BundleSilentInstallFlowController fail to pass EnvCheckProcessor  " + installContext);
            return installContext;
        }
        new BundleFindProcessor().execute(installContext);
        // An empty or null candidate list ends the run, since there is nothing to install.
        if (!installContext.success || installContext.candidateNames == null || installContext.candidateNames.size() == 0) {
            UpdateRuntime.log("BundleSilentInstallFlowController fail to pass BundleFindProcessor  " + installContext);
          return installContext;
        }


        new BundleInfoCheckProcessor().execute(installContext);
        if (!installContext.success) {
            UpdateRuntime.log("BundleSilentInstallFlowController fail to pass BundleInfoAddProcessor  " + installContext);
            return installContext;
        }
        new BundlePriorityProcessor().execute(installContext);

        UpdateRuntime.log("BundleSilentInstallFlowController start to do BundleDownloadAndInstallProcessor  ");

        new BundleDownloadAndInstallProcessor().execute(installContext);
        UpdateRuntime.log("BundleSilentInstallFlowController finish BundleDownloadAndInstallProcessor with result  " + installContext);

        return installContext;
    }
}
