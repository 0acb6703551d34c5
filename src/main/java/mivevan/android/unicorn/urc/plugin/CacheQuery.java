/*
 * JS bridge API cacheQuery: looks up the cache manifest stored for a url and returns it to JS as a
 * JSON string under the rule key.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.CacheManifest;
import mivevan.android.unicorn.urc.ResourceManager;

/**
 * 查询缓存数据
 */
@JsApiMetaData(method = "cacheQuery",
        runOnMainThread = false, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CacheQuery extends JsApiPlugin {
    @Override
    protected boolean execute(String api, JSONObject data, JsCallBackContext callBackContext) {
        String url = data.getString("url");
        if (!TextUtils.isEmpty(url)) {
            CacheManifest manifest = ResourceManager.getInstance().getCacheManifest(url);
            CallBackResult result = new CallBackResult();
            // With no manifest the null is still serialized, and fastjson writes it as the text
            // null, so JS gets rule "null" and a success instead of an error.
            String ruleString = JSON.toJSONString(manifest);
            result.addData("rule", ruleString);
            callBackContext.success(result);
        } else {
            callBackContext.error("-1", "url is empty");
        }
        return true;
    }
}
