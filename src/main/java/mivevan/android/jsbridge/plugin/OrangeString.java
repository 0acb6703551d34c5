/*
 * Answers the orange_string bridge call by reading a string for orange_group and orange_key from
 * UniApi's config service and returning it wrapped as {"data": value}. Validation runs in the same
 * order as for integer lookups: params, then group, then key. When orange_default is absent or
 * null, the fallback is the empty string. execute returns true on every path, leaving success or
 * failure to callbackContext.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "orange_string",securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class OrangeString extends JsApiPlugin {
    static {
        ReportUtil.a(1404856459);
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext){
        if(params == null){
            // Only this case uses fail with the code -1; missing group or key are reported with
            // error instead.
            callbackContext.fail("-1","no params");
        }else{
            try {
                String group;
                String key;
                // With both keys missing, only the group error is sent, because the group is
                // tested first.
                if(params.containsKey("orange_group")) {
                    if(params.containsKey("orange_key")){
                        group = params.getString("orange_group");
                        key = params.getString("orange_key");
                        String def = "";
                        if(params.containsKey("orange_default")){
                            String temp = params.getString("orange_default");
                            // orange_default can be present but hold JSON null, so getString
                            // returns null; this check keeps def at "" in that case.
                            if(temp != null){
                                def = temp;
                            }
                        }
                        // def is passed as the fallback the service may return for this group and
                        // key.
                        String res = UniApi.getConfigService().getString(group,key,def);
                        JSONObject object = new JSONObject();
                        object.put("data",res);
                        callbackContext.success(object.toJSONString());
                    }else {
                        callbackContext.error("no key, set key first");
                    }
                }else{
                   callbackContext.error("no group name, set group first");
                }
            }catch (Exception e){
                // Every exception inside the try, from reading params or from the config service,
                // produces the same message with no detail.
                callbackContext.error("has error");
            }
        }

        return true;
    }
}
