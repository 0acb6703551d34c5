/*
 * Stores one non-empty string value under a non-empty key in the KVCache obtained from GetIt. Each
 * problem gets its own fail code: -1 for an empty key, -2 for an empty value, -4 when no cache is
 * available, and -3 for a thrown exception, which is also logged.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "set_kvcache", securityLevel = 0)
public class SetKVCache extends JsApiPlugin {


    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        // A null params object gets no reply at all, although the method still returns true.
        if (params != null) {
            try {
                String key = params.getString("key");
                String value = params.getString("value");
                // The key is checked before the value, so when both are empty only -1 is reported.
                if (!TextUtils.isEmpty(key)) {
                    if (!TextUtils.isEmpty(value)) {
                        KVCache kvCache =  GetIt.get(KVCache.class);
                        if (kvCache == null) {
                            callback.fail("-4", "kvCache == null");
                            // Returning here keeps a success reply from following the failure.
                            return true;
                        }
                        kvCache.setKeyValue(key, value);
                        callback.success();
                    } else {
                        callback.fail("-2", "value is empty");
                    }
                } else {
                    callback.fail("-1", "key is empty");
                }

            } catch (Exception e) {
                UniApi.getLogger().e("SetKVCache", e.getMessage(), e);
                callback.fail("-3", e.getMessage());
            }
        }
        return true;
    }
}
