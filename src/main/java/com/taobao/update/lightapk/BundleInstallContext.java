/*
 * Carries state through the bundle install processors: the target bundle, the candidate names
 * found, download items, per-bundle messages and an optional download listener.
 */
package com.taobao.update.lightapk;

import com.taobao.downloader.request.Item;
import com.taobao.update.bundle.BundleUpdateContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleInstallContext extends BundleUpdateContext {
    public List<Item> items;

    public String bundleName;

    public Map<String, String> messages = new HashMap<String, String>();

    public List<String> candidateNames;

    public LightApkUpdater.DownloadBundleListener downloadListener;

}
