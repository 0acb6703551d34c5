/*
 * Triggers a cache download for one URL, or a preload configuration request when the URL is empty
 * or missing, and reports success right after the call returns.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.util.PreloadConfigManager;

/**
 * 触发离线缓存更新
 */
@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "update_ssr_cache", securityLevel = 1)
public class UpdateSSRCachePlugin extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject jsonObject, JsCallBackContext callBackContext) {
        String url = jsonObject.getString("url");
        if (!TextUtils.isEmpty(url)) { // 指定更新
            ResourceManager.getInstance().downloadNextPage(url);
        } else { // 请求预加载配置
            PreloadConfigManager.getInstance().requestDataFromMtop();
        }
        callBackContext.success();
        return true;
    }
}
