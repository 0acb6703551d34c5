/*
 * Answers a buy_common call whose type is "insuranceCache" with the string stored under a fixed
 * key in the key-value cache service, returned as "result". Any other type, a null param or a
 * missing cache service gets error "-1". A thrown exception is logged and reported as error "-3".
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "buy_common", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class BuyCommonPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext context) {
        try {
            if (param != null && TextUtils.equals(param.getString("type"),"insuranceCache")) {
                KVCache kvCache = GetIt.get(KVCache.class);
                if (kvCache != null) {
                    // The cache's value is put into the result without any check.
                    String cache = kvCache.getValueFromKey("BUY_INSURANCE_SINK_CACHE");
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("result",cache);
                    context.success(callBackResult);
                    return true;
                }
            }
            context.error("-1","bridge is error",true);

        } catch (Exception e) {
            JsBridgeLogger.e("BuyCommonPlugin",e.getMessage(),e);
            context.error("-3",e.getMessage(),true);
        }
        return true;
    }
}
