/*
 * JS bridge API cacheFetch: queues one url for prefetch on the same download path that
 * cacheBatchFetch uses, passing false where cacheUpdate passes true.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.ResourceManager;

import java.util.Arrays;

/**
 * 做缓存预取的
 */
@JsApiMetaData(method = "cacheFetch",
        runOnMainThread = false, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CacheFetch extends JsApiPlugin {
    @Override
    protected boolean execute(String api, JSONObject data, JsCallBackContext callBackContext) {
        String url = data.getString("url");
        // A missing or empty url is answered with error code -1, and nothing is queued.
        if (!TextUtils.isEmpty(url)) {
            ResourceManager.getInstance().downloadNextPage(Arrays.asList(url), "bridge", false);
            callBackContext.success();
        } else {
            callBackContext.error("-1", "url is empty");
        }
        return true;
    }
}
