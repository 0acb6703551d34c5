/*
 * Handles a fusion message that switches real-time tracking validation on or off. When "turnUt" is
 * true, validation starts with the string parameters copied from "utParams". When it is false or
 * missing, validation stops.
 */
package com.taobao.trip.onlinetools.ut;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;

import java.util.HashMap;
import java.util.Map;

public class UTDebugActor extends FusionActor {
    @Override
    public boolean processFusionMessage(FusionMessage fusionMessage) {
        // The cast throws ClassCastException if "turnUt" holds something other than a Boolean.
        Boolean param = (Boolean) fusionMessage.getParam("turnUt");
        if (param != null && param == false) {
            // 不开启埋点测试
            UTRealtimeValidation.stopValidation();

            fusionMessage.setResponseData("");
        } else if (param != null && param == true) {
            // 开启埋点测试
            Map<String, String> utParams = new HashMap<>();

            JSONObject params = (JSONObject) fusionMessage.getParam("utParams");
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    Object value = params.get(key);
                    // Null JSON values become empty strings, and every other value is stored as
                    // its toString text.
                    utParams.put(key, value == null ? "" : value.toString());
                }
            }

            UTRealtimeValidation.startValidation(utParams);

            fusionMessage.setResponseData("已开启埋点测试");
        } else {
            // 默认不开启埋点测试
            UTRealtimeValidation.stopValidation();
            fusionMessage.setResponseData("");
        }
        // All three branches set response data first and then return false.
        return false;
    }

}
