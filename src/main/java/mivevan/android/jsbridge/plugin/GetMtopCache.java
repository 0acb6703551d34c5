/*
 * Answers get_mtop_cache with the cached string stored for an API name and version pair. The key
 * is the lowercased concatenation of name and version, so "mtop.a.b" with "2.0" gives
 * "mtop.a.b2.0". The cache is pointed at a directory with that same name before the read.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fusion.mtop.cache.ZenvelixCache;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "get_mtop_cache", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetMtopCache extends JsApiPlugin {
    //{"mtop_name":"mtop.taobao.ultron.details.getH5","mtop_version":"2.0","callback":"mtop_find"}
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        // With null params nothing is sent back, and true is still returned.
        if (params != null) {
            String name = params.getString("mtop_name");
            String version = params.getString("mtop_version");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(version)) {
                String key = (name + version).toLowerCase();
                // applyBuilder runs first, so the getString that follows works with the directory
                // set for this key.
                ZenvelixCache.getInstance().applyBuilder(new ZenvelixCache.MtopBuilder().setDirectoryName(key));
                String cacheStr = ZenvelixCache.getInstance().getString(key);
                callBackContext.success(cacheStr);
            } else {
                callBackContext.error("-1", "mtopName or mtopVersion param is null", true);
            }
        }
        return true;

    }
}
