/*
 * Expands context.bundleName into that bundle plus its full dependency list from the Atlas bundle
 * listing and appends them to context.candidateNames, which must already be a list. A failure
 * clears success, and this class never sets success back to true.
 */
package com.taobao.update.lightapk.processor;

import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.text.TextUtils;

import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;

import java.util.ArrayList;
import java.util.List;

public class BundleFindProcessor implements Processor<BundleInstallContext> {

    @Override
    public void execute(BundleInstallContext context) {
        // An empty or null name fails without setting an error code.
        if (TextUtils.isEmpty(context.bundleName)) {
            context.success = false;
        } else {

            List<String> dependencies = getBundleAndDependencies(context.bundleName);
            // An empty result covers a missing listing and an unknown name alike, and both are
            // reported as -61.
            if (dependencies != null && !dependencies.isEmpty()) {
                context.candidateNames.addAll(dependencies);
            } else {
                context.success = false;
                context.errorCode = -61;
            }
        }
    }


    /**
     * 通过pkgName获取所有依赖。
     */
    private List<String> getBundleAndDependencies(String pkgName) {
        List<String> totalBundles = new ArrayList<>();
        BundleListing bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo();
        if (bundleInfo == null || bundleInfo.getBundles() == null) {
            return totalBundles;
        }
        BundleListing.BundleInfo info = bundleInfo.getBundles().get(pkgName);
        if (info == null) {
            return totalBundles;
        }
        // The bundle itself is appended after its dependencies unless already listed. Duplicates
        // across several calls are not removed.
        totalBundles.addAll(info.getTotalDependency());
        if (!totalBundles.contains(pkgName)) {
            totalBundles.add(pkgName);
        }
        return totalBundles;
    }
}
