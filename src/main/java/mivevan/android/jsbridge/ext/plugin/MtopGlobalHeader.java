/*
 * Lets page script add or remove entries in the global header map held by the Mtop instance's
 * config. The action field picks the branch: set reads data as an array of key/value objects,
 * unset reads it as an array of key strings, and any other value is reported as unsupported. Each
 * path answers the callback once and returns false.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import mtopsdk.mtop.intf.Mtop;

/**
 *
 *  增加全局的Header
 *  调用Mtop的接口来实现此效果
 *  参数 <pre>
 *  {"action": "set", "data": [{"key": "xx-xx", "value": "xxxxx"}]}
 *  {"action": "unset", "data": ["xx-xx"]}
 *  </pre>
 */
@JsApiMetaData(method = "mtop_global_header", runOnMainThread = true, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class MtopGlobalHeader extends JsApiPlugin {
    @Override
    protected boolean execute(String methodName, JSONObject param, JsCallBackContext callback) {
        String action = param.getString("action");
        if (TextUtils.isEmpty(action)) {
            callback.error("need action");
            return false;
        }

        if (TextUtils.equals("set", action)) {
            JSONArray globalHeaders = param.getJSONArray("data");

            if (globalHeaders == null) {
                callback.error("mtop_global_header set no data");
                return false;
            }

            // The instance is looked up lazily on the first usable entry, so an empty array, or
            // one whose entries are all skipped, still reports success without touching Mtop.
            Mtop instance = null;
            for (int i = 0; i < globalHeaders.size(); i ++) {
                JSONObject globalHeader = globalHeaders.getJSONObject(i);
                if (globalHeader == null) {
                    continue;
                }
                String key = globalHeader.getString("key");
                String value = globalHeader.getString("value");
                // Entries missing either part are skipped silently; a key that appears twice ends
                // with the later value, since put overwrites.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (instance == null){
                    instance = Mtop.getInstance(null);
                }
                if (instance != null) {
                    instance.getMtopConfig().mtopGlobalHeaders.put(key, value);
                }
            }
            callback.success();
            return false;
        }

        if (TextUtils.equals("unset", action)) {
            JSONArray globalHeaders = param.getJSONArray("data");
            if (globalHeaders == null) {
                callback.error("mtop_global_header unset no data");
                return false;
            }
            Mtop instance = null;
            for (int i = 0; i < globalHeaders.size(); i ++) {
                // Each element is taken as a header name; empty ones are skipped, and removing a
                // name that was never set leaves the map unchanged.
                String key = globalHeaders.getString(i);
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (instance == null){
                    instance = Mtop.getInstance(null);
                }
                if (instance != null) {
                    instance.getMtopConfig().mtopGlobalHeaders.remove(key);
                }
            }
            callback.success();
            return false;
        }

        callback.error("mtop_global_header action: " + action + " not support");
        return false;
    }
}
