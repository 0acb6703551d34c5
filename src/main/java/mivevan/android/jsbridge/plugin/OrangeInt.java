/*
 * Serves the orange_int bridge call. It reads an integer for a group and key from the config
 * service exposed by UniApi and hands it back to the caller as JSON. execute checks its input in a
 * fixed order: params present, then orange_group, then orange_key. It uses -1 as the fallback when
 * orange_default is absent. It returns true on every path, so the outcome reaches the caller only
 * through callbackContext.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "orange_int",securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class OrangeInt extends JsApiPlugin {
    static {
        ReportUtil.a(1458172341);
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext){
        if(params == null){
            // A missing params object is reported through fail with a code, while the other
            // failures below use error with a message only.
            callbackContext.fail("-1","no params");
        }else{
            try {
                String group;
                String key;
                // The group is checked before the key, so a call missing both gets the group
                // error.
                if(params.containsKey("orange_group")) {
                    if(params.containsKey("orange_key")){
                        group = params.getString("orange_group");
                        key = params.getString("orange_key");
                        int def = -1;
                        if(params.containsKey("orange_default")){
                            def = params.getIntValue("orange_default");
                        }
                        // def is passed as the fallback the service may return for this group and
                        // key.
                        int res = UniApi.getConfigService().getInt(group,key,def);
                        JSONObject object = new JSONObject();
                        // If the service returns 5, the caller receives the string {"data":5}.
                        object.put("data",res);
                        callbackContext.success(object.toJSONString());
                    }else {
                        callbackContext.error("no key, set key first");
                    }
                }else{
                   callbackContext.error("no group name, set group first");
                }
            }catch (Exception e){
                // Any exception is collapsed into one generic message, so its cause never reaches
                // the caller.
                callbackContext.error("has error");
            }
        }

        return true;
    }
}
