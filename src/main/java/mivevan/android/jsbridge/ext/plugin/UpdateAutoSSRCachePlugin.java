/*
 * Refreshes the cached page for a given URL, optionally deleting its existing cache first. When no
 * URL is given, it requests the preload configuration instead. In both cases success is reported
 * right after these calls return.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.PreloadConfigManager;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "update_auto_ssr_cache", securityLevel = 1)
public class UpdateAutoSSRCachePlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject jsonObject, JsCallBackContext callBackContext) {
        String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)) {
            // force_delete defaults to false, so existing cache is kept unless the page asks
            // otherwise.
            boolean deleteCache = false;
            if (jsonObject.containsKey("force_delete")) {
                deleteCache = jsonObject.getBoolean("force_delete");
            }
            if (deleteCache) {
                // Deletion happens only when a manifest exists for the URL. The download below
                // runs in either case.
                CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
                if (manifest != null) {
                    ResourceManager.getInstance().deleteCache(manifest, url);
                }
            }
            ResourceManager.getInstance().downloadNextPage(url);
        } else {
            PreloadConfigManager.getInstance().requestDataFromMtop();
        }
        callBackContext.success();
        return true;
    }
}
