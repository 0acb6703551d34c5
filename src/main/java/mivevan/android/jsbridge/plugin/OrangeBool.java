/*
 * Reads a boolean from the config center for a group and key the page names, and returns it as
 * JSON text of the form {"data": value}. It replies -1 when params or the key are missing, -2 when
 * the group is missing, and -3 when anything in the lookup throws.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "orange_bool", runOnMainThread = false, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class OrangeBool extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject param, JsCallBackContext jsCallBackContext) {
        if (param == null) {
            jsCallBackContext.error("-1", "no params", true);
        } else {
            try {
                // The group is checked before the key, so a call missing both gets -2, not -1.
                if (param.containsKey("orange_group")) {
                    if (param.containsKey("orange_key")) {
                        String orangeGroup = param.getString("orange_group");
                        String orangeKey = param.getString("orange_key");
                        // The default passed to the config center is false unless "orange_default"
                        // is given. getBooleanValue also yields false when that key holds null.
                        boolean orangeDefault = false;
                        if (param.containsKey("orange_default")) {
                            orangeDefault = param.getBooleanValue("orange_default");
                        }
                        // The returned value goes back to the page in the "data" field of a new
                        // JSON object serialized to a string.
                        boolean result = UniApi.getConfigCenter().getBoolean(orangeGroup, orangeKey, orangeDefault);
                        JSONObject data = new JSONObject();
                        data.put("data", result);
                        jsCallBackContext.success(data.toJSONString());
                    } else {
                        jsCallBackContext.error("-1", "no key, set key first", true);
                    }
                } else {
                    jsCallBackContext.error("-2", "no group name, set group first", true);
                }
            } catch (Exception e) {
                jsCallBackContext.error("-3", "has error", true);
            }
        }
        return true;
    }
}
