/*
 * Returns a new BundleListing with an empty LinkedHashMap of bundles, unless $ipChange holds a
 * dispatcher, which then produces the result instead.
 */
package com.android.tools.bundleInfo;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedHashMap;

public class BundleInfoGenerator {
    public static transient volatile IpChange $ipChange;

    public static BundleListing generateBundleInfo() {
        // Reading the volatile field once keeps the check and the dispatch on the same object, and
        // instanceof is false for null.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (BundleListing) ipChange.ipc$dispatch("generateBundleInfo.()Lcom/android/tools/bundleInfo/BundleListing;", new Object[0]);
        }
        BundleListing bundleListing = new BundleListing();
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        bundleListing.bundles = linkedHashMap;
        return bundleListing;
    }
}
