/*
 * Answers the JS bridge method get_kvcache by reading the "key" argument, looking it up in a
 * KVCache resolved through GetIt, and sending the stored string back through the callback. Each
 * path ends in one success or fail call: "-1" for an empty key, "-2" when no cache is resolved,
 * and "-3" for an empty value or any exception.
 */
package mivevan.android.jsbridge.defaultplugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "get_kvcache",securityLevel = 0)
public class GetKVValue extends JsApiPlugin {



    @Override
    public boolean execute(String action, JSONObject args, JsCallBackContext callbackContext) {
        // With null args the key is treated as empty and the call fails with "-1".
        if (args != null) {
            try {
            String key = args.getString("key");

            if (!TextUtils.isEmpty(key)){
                KVCache kvCache = GetIt.get(KVCache.class);
                if (kvCache != null) {
                    String value = kvCache.getValueFromKey(key);
                    // A stored empty string counts as missing and gets the same "-3" code as a
                    // thrown exception, so only the message tells them apart.
                    if (!TextUtils.isEmpty(value)) {
                        callbackContext.success(value);
                    } else {
                        callbackContext.fail("-3", "value is empty");
                    }
                } else {
                    callbackContext.fail("-2", "kvCache == null");
                }
            }else {
                callbackContext.fail("-1", "key is empty");
            }
            } catch (Exception e) {
                UniApi.getLogger().e("GetKVValue", e.getMessage(), e);
                callbackContext.fail("-3", e.getMessage());
            }
        } else {
            callbackContext.fail("-1", "key is empty");
        }
        // True is returned on every path, failures included; the outcome reaches the caller only
        // through callbackContext.
        return true;
    }
}
