/*
 * Removes already installed names from context.candidateNames in place. It then checks that each
 * remaining name has a listing entry with a download URL, recording URL-to-name pairs in
 * context.messages for later stages. Any missing entry or URL clears success. When every candidate
 * is already installed, the list ends up empty and success is left unchanged.
 */
package com.taobao.update.lightapk.processor;

import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.manager.BundleInstallManager;

import java.util.ArrayList;
import java.util.List;

public class BundleInfoCheckProcessor implements Processor<BundleInstallContext> {

    @Override
    public void execute(BundleInstallContext context) {
        List<String> bundleNames = context.candidateNames;

        BundleListing bundleInfo = AtlasBundleInfoManager.instance().getBundleInfo();

        // Names are collected first and removed afterwards, because removing from the list while
        // the for-each loop walks it would throw ConcurrentModificationException.
        List<String> installedb = new ArrayList<>();
        for (String name : bundleNames) {
            if (BundleInstallManager.isInstalled(name)) {
                //安装完毕删除掉
                installedb.add(name);
            }
        }
        // Changes the context's own list, so the download and install stages see only names not
        // yet installed.
        bundleNames.removeAll(installedb);

        if (bundleNames == null || bundleInfo == null || !checkBundleInfos(bundleNames, bundleInfo, context)) {
            context.success = false;
        }

    }

    /**
     * Stops at the first bad name. Pairs already put into messages for earlier names remain.
     */
    public boolean checkBundleInfos(List<String> bundles, BundleListing bundleInfo, BundleInstallContext context) {
        for (String pkgName : bundles) {
            BundleListing.BundleInfo info = bundleInfo.getBundles().get(pkgName);
            if (info == null || TextUtils.isEmpty(info.getUrl())) {
                UpdateRuntime.log("bundleInfo exception :" + JSON.toJSONString(info));
                return false;
            } else {
                context.messages.put(info.getUrl(), pkgName);
            }
        }
        return true;
    }

}
