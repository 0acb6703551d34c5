/*
 * Records a user-tracking event through TripUserTrack, chosen by the numeric type in params. Type
 * 1 records a page enter for name, and type 3 a button click on name. Type 5 with an args object
 * commits an event named name, whose properties are eid, arg1, arg2 and arg3. Type 4 and any other
 * value record nothing. The callback gets success once the branch has run, or a bare error if
 * anything throws.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.CT;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

import java.util.HashMap;
import java.util.Map;

public class Track extends JsApiPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(762315370);
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // getIntValue yields 0 when type is absent, and 0 matches no branch. A null params
                // throws here, and the catch turns that into callback.error.
                int type = params.getIntValue("type");
                String name = params.getString("name");
                Object args = params.get("args");
                if (type != 1) {
                    if (type == 3) {
                        TripUserTrack.getInstance().trackCtrlClicked(CT.Button, name);
                    } else if (type != 4) {
                        // args given as anything other than a JSON object, such as a string, skips
                        // the event but still reaches success below.
                        if (type == 5 && (args instanceof JSONObject)) {
                            JSONObject argsObject = (JSONObject) args;
                            int eventId = argsObject.getIntValue("eid");
                            String arg1 = argsObject.getString("arg1");
                            String arg2 = argsObject.getString("arg2");
                            String arg3 = argsObject.getString("arg3");
                            Map<String, String> properties = new HashMap<>();
                            // eid is stored as its decimal string, so eid 2101 becomes "2101".
                            // Missing arg values go in as null map values, which HashMap accepts.
                            properties.put("eid", Integer.toString(eventId));
                            properties.put("arg1", arg1);
                            properties.put("arg2", arg2);
                            properties.put("arg3", arg3);
                            TripUserTrack.getInstance().trackCommitEvent(name, properties);
                        }
                    }
                } else {
                    TripUserTrack.getInstance().trackPageEnter(name);
                }
                callback.success();
                // The local body returns false on both its success and its error path.
                return false;
            } catch (Exception e) {
                callback.error();
                return false;
            }
        } else {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callback})).booleanValue();
        }
    }
}
