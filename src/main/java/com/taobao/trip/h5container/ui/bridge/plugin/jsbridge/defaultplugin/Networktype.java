/*
 * Reports the device network to the page as JSON holding a numeric type, the raw state string and
 * the carrier name.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.util.H5Utils;

public class Networktype extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        String network = H5Utils.getNetworkType(StaticContext.context());
        // The state string maps to a code: wifi gives 2, 2g gives 3, 3g and 4g give 4, fail gives
        // 7, and anything else stays 0. For example, "4g" yields type 4 with state "4g".
        int status = 0;
        if ("wifi".equals(network)) {
            status = 2;
        } else if ("2g".equals(network)) {
            status = 3;
        } else if ("3g".equals(network) || "4g".equals(network)) {
            status = 4;
        } else if ("fail".equals(network)) {
            status = 7;
        }
        JSONObject result = new JSONObject();
        result.put("type", status);
        result.put("state", network);
        result.put("carrier", H5Utils.getOperatorName(StaticContext.context()));
        context.success(result.toJSONString());
        return true;
    }
}
