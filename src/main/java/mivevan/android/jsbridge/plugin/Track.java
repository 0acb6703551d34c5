/*
 * Forwards three kinds of tracking calls from the page to the user tracker, chosen by the integer
 * "type". Type 1 is page enter, with the args converted to a Bundle. Type 3 is a click with only
 * the name. Type 5 is a commit event built from eid and arg1 to arg3. Other types do nothing but
 * still report success. Exceptions become error "-1".
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "track", securityLevel = 2, runOnMainThread = false)
@AutoService(JsApiPlugin.class)
public class Track extends JsApiPlugin {

    @Override
    public boolean execute(String method, JSONObject args, JsCallBackContext jsCallBackContext) {
        try {
            // getIntValue gives 0 when "type" is missing, so such a call matches no branch.
            int type = args.getIntValue("type");
            String name = args.getString("name");
            Object trackArgs = args.getJSONObject("args");
            if (type == 1) {// page enter
                // The args object is converted with ConvertUtils.mapToBundle and passed as the
                // page-enter parameters.
                UniApi.getUserTracker().trackPageEnter(mContext, name, ConvertUtils.mapToBundle((JSONObject )trackArgs));
            } else if (type == 3) {
                UniApi.getUserTracker().trackClick(null, null, name, null);
            } else if (type == 5) {
                // Type 5 needs args to be a JSON object. Otherwise nothing is sent, but the call
                // still reports success.
                if (trackArgs instanceof JSONObject) {
                    JSONObject object = (JSONObject) trackArgs;
                    // A missing eid becomes 0 and is sent as "0". A missing arg1, arg2 or arg3
                    // goes into the map as null.
                    int eid = object.getIntValue("eid");
                    String arg1 = object.getString("arg1");
                    String arg2 = object.getString("arg2");
                    String arg3 = object.getString("arg3");
                    Map<String, String> map = new HashMap<>();
                    map.put("eid", Integer.toString(eid));
                    map.put("arg1", arg1);
                    map.put("arg2", arg2);
                    map.put("arg3", arg3);
                    UniApi.getUserTracker().trackCommitEvent(name, null, map);
                }
            }
            jsCallBackContext.success();
        } catch (Exception e) {
            jsCallBackContext.error("-1", e.getMessage(), true);
        }return false;
    }
}
