/*
 * Reports the device's network to the page: the type string from H5Utils is mapped to a numeric
 * code and sent through success as JSON, along with the raw string and the carrier name.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.util.H5Utils;

public class Networktype extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        String netType = H5Utils.getNetworkType(StaticContext.context());
        // The mapping is wifi 2, 2g 3, 3g and 4g both 4, fail 7, and any other string stays 0. For
        // example "4g" gives type 4 with state "4g".
        int ret = 0;
        if ("wifi".equals(netType)) {
            ret = 2;
        } else if ("2g".equals(netType)) {
            ret = 3;
        } else if ("3g".equals(netType)) {
            ret = 4;
        } else if ("4g".equals(netType)) {
            ret = 4;
        } else if ("fail".equals(netType)) {
            ret = 7;
        }

        JSONObject dataJson = new JSONObject();
        dataJson.put("type",ret);
        dataJson.put("state",netType);
        dataJson.put("carrier",H5Utils.getOperatorName(StaticContext.context()));
        callbackContext.success(dataJson.toJSONString());
        return true;
    }
}
