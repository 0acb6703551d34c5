/*
 * Lets web pages set, read and delete string values in the key-value cache obtained from GetIt.
 * Action names match case-insensitively. Each action validates the key before it looks up the
 * cache service. Error codes are not shared across actions: a missing cache service is -4 for set
 * but -2 for get and delete, and -2 for set means a null value.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"set_kvcache", "get_kvcache", "del_kvcache"}, runOnMainThread = false, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class KVCachePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        if ("set_kvcache".equalsIgnoreCase(action)) {
            if (params != null) {
                // An empty key and an absent key are both rejected with -1 before any cache
                // lookup.
                String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    String value = params.getString("value");
                    // Only a null value is refused; an empty string is stored as given.
                    if (value != null) {
                        KVCache kvCache = GetIt.getService(KVCache.class);
                        if (kvCache != null) {
                            kvCache.setKeyValue(key, value);
                            callbackContext.success();
                        } else {
                            callbackContext.error("-4", "kvCache == null", true);
                        }
                    } else {
                        callbackContext.error("-2", "value == null", true);
                    }
                } else {
                    callbackContext.error("-1", "key is empty", true);
                }
            }
        } else if ("get_kvcache".equalsIgnoreCase(action)) {
            if (params != null) {
                String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kvCache = GetIt.getService(KVCache.class);
                    if (kvCache != null) {
                        String value = kvCache.getValueFromKey(key);
                        // A key with no stored value is reported as -3, which tells a missing
                        // entry apart from a missing cache service.
                        if (value != null) {
                            callbackContext.success(value);
                        } else {
                            callbackContext.error("-3", "value == null");
                        }
                    } else {
                        callbackContext.error("-2", "kvCache == null", true);
                    }
                } else {
                    callbackContext.error("-1", "key is empty", true);
                }
            }
        } else if ("del_kvcache".equalsIgnoreCase(action)) {
            if (params != null) {
                String key = params.getString("key");
                if (!TextUtils.isEmpty(key)) {
                    KVCache kvCache = GetIt.getService(KVCache.class);
                    if (kvCache != null) {
                        // Success is reported after delValue returns, so deleting a key that was
                        // never set also reports success.
                        kvCache.delValue(key);
                        callbackContext.success();
                    } else {
                        callbackContext.error("-2", "kvCache == null", true);
                    }
                } else {
                    callbackContext.error("-1", "key is empty", true);
                }
            }
        }
        return true;
    }

}
