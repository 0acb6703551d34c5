/*
 * Attaches a BundleWatch listener to the shared Atlas instance when registerListener is called,
 * and each call passes a newly created BundleWatch object.
 */
package com.taobao.apm.monitor;

import android.taobao.atlas.framework.Atlas;

import com.taobao.codetrack.sdk.util.ReportUtil;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

public class BundleWatch implements BundleListener{

    static {
        ReportUtil.a(293678868);
        ReportUtil.a(940473829);
    }

    public static void registerListener() {
        Atlas.getInstance().addBundleListener(new BundleWatch());
    }
    @Override
    public void bundleChanged(BundleEvent event) {
    }



}
