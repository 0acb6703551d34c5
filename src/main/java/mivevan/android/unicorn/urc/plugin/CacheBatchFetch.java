/*
 * JS bridge API cacheBatchFetch: collects the url of each entry in the configs array and hands the
 * non-empty ones to the resource manager as one prefetch batch, without the overwrite flag.
 */
package mivevan.android.unicorn.urc.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.urc.ResourceManager;

import java.util.ArrayList;

@JsApiMetaData(method = "cacheBatchFetch",
        runOnMainThread = false, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CacheBatchFetch extends JsApiPlugin {
    @Override
    protected boolean execute(String api, JSONObject data, JsCallBackContext callBackContext) {
        // A missing configs array is the only error; an array whose entries all lack a url still
        // reports success, with no download started.
        JSONArray configs = data.getJSONArray("configs");
        if (configs != null) {
            ArrayList<String> uris = new ArrayList<>();
            for (int i = 0; i < configs.size(); i++) {
                // Entries with a missing or empty url are skipped, e.g. [{url:a},{},{url:b}]
                // yields [a, b].
                JSONObject j = configs.getJSONObject(i);
                String url = j.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    uris.add(url);
                }
            }
            if (!uris.isEmpty()) {
                // false here matches CacheFetch, while CacheUpdate passes true.
                ResourceManager.getInstance().downloadNextPage(uris, "bridge", false);
            }
            callBackContext.success();
        } else {
            callBackContext.error("-1", "configs is empty");
        }
        return true;
    }
}
