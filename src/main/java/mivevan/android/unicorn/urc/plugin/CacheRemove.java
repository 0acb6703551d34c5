/*
 * JS bridge API cacheRemove: given a url, it deletes that url's cached content and then its
 * manifest; given no url, it clears the whole cache.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;

/**
 * 删除一条url对应的缓存，空表示全部清理
 */
@JsApiMetaData(method = "cacheRemove",
        runOnMainThread = false, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CacheRemove extends JsApiPlugin {
    @Override
    protected boolean execute(String api, JSONObject data, JsCallBackContext callBackContext) {
        String url = data.getString("url");
        if (!TextUtils.isEmpty(url)) {
            CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
            // Unknown urls are a no-op; the manifest is passed to deleteCache and removed only
            // afterwards, so the delete step can still use it.
            if (manifest != null) {
                ResourceManager.getInstance().deleteCache(manifest, url);
                ResourceManager.getInstance().deleteCacheManifest(url);
            }
        } else {
            ResourceManager.getInstance().clearAll();
        }
        // Success is reported in every branch, even when nothing was found to delete.
        callBackContext.success();
        return true;
    }
}
