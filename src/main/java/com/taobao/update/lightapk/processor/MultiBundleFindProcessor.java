/*
 * Runs the single-bundle find once for each requested name, so all their bundles and dependencies
 * end up in one candidate list.
 */
package com.taobao.update.lightapk.processor;

import com.taobao.update.lightapk.BundleInstallContext;

import java.util.ArrayList;
import java.util.List;

public class MultiBundleFindProcessor extends BundleFindProcessor {

    private List<String> bundleNames = new ArrayList<>();

    public MultiBundleFindProcessor(List<String> bundleNames) {
        this.bundleNames = bundleNames;

    }

    @Override
    public void execute(BundleInstallContext context) {
        // After the loop, bundleName holds the last requested name. One failed name leaves success
        // false for the whole stage.
        for(String name:bundleNames){
            context.bundleName = name;
            super.execute(context);
        }
    }
}
