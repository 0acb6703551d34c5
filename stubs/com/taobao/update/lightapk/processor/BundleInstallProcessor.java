// Stand-in for the app-update SDK's install step of downloaded bundles: without the Atlas bundle framework no
// download can be installed, so the step fails with the installer's code.
package com.taobao.update.lightapk.processor;

import android.util.Pair;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.manager.BundleInstallManager;

public class BundleInstallProcessor implements Processor<BundleInstallContext> {

    @Override
    public void execute(BundleInstallContext context) {
        for (Pair<String, String> download : context.downloadResults.values()) {
            int code = BundleInstallManager.installBundle(download.first, context.context);
            if (code != 40) {
                context.success = false;
                context.errorCode = code;
                return;
            }
        }
    }
}
