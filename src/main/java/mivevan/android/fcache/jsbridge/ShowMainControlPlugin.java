/*
 * A debug bridge call that returns the current configuration as one JSON object with common,
 * packages, domain, prefixes and prefetch sections. It answers -1 before FCache is initialized and
 * -2 with the message of any throwable.
 */
package mivevan.android.fcache.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.fcache.ConfigManager;
import mivevan.android.fcache.FCache;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "debug_show_main_control", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class ShowMainControlPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {

        try {
            // The initialization check comes before getConfigManager is called.
            if (FCache.isInitialized()) {
                ConfigManager configManager = FCache.getConfigManager();

                JSONObject mainControlJSONObject = new JSONObject();
                // Each section is converted with fastjson's JSON.toJSON, so it holds the
                // properties fastjson can see on each config object.
                mainControlJSONObject.put("common", JSON.toJSON(configManager.getCommonConfig()));
                mainControlJSONObject.put("packages", JSON.toJSON(configManager.getPackagesConfig()));
                mainControlJSONObject.put("domain", JSON.toJSON(configManager.getDomainConfig()));
                mainControlJSONObject.put("prefixes", JSON.toJSON(configManager.getPrefixesConfig()));
                mainControlJSONObject.put("prefetch", JSON.toJSON(configManager.getPrefetchConfig()));

                CallBackResult callBackResult = new CallBackResult();
                callBackResult.setData(mainControlJSONObject);
                callBackContext.success(callBackResult);
            } else {
                callBackContext.error("-1", "FCache init == false", true);
            }
            // Returns true both for a success and for the not-initialized error; false only after
            // a throwable.
            return true;
        } catch (Throwable throwable) {
            UniApi.getLogger().e("ShowMainControlPlugin", throwable.getMessage(), throwable);
            callBackContext.error("-2", throwable.getMessage(), true);
            return false;
        }
    }

}
