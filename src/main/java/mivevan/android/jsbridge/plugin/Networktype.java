/*
 * Sends the page a JSON string with a numeric network code, the raw type string from H5Utils and
 * the carrier name from JsBridgeUtils.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.unicorn.util.H5Utils;

@JsApiMetaData(method = "networktype", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class Networktype extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext jsCallBackContext) {
        String netType = H5Utils.getNetworkType(mContext);
        // 网络类型映射为数字编码，未识别的类型为 0
        int type = 0;

        // Matching is exact and case-sensitive: "wifi" gives 2, "2g" to "5g" give 3 to 6, and
        // "fail" gives 7. So "WIFI" or a null type gives 0, while "state" still carries the raw
        // value.
        if ("wifi".equals(netType)) {
            type = 2;
        } else if ("2g".equals(netType)) {
            type = 3;
        } else if ("3g".equals(netType)) {
            type = 4;
        } else if ("4g".equals(netType)) {
            type = 5;
        } else if ("5g".equals(netType)) {
            type = 6;
        } else if ("fail".equals(netType)) {
            type = 7;
        } else {
            type = 0;
        }

        JSONObject data = new JSONObject();
        data.put("type", type);
        data.put("state", netType);
        data.put("carrier", JsBridgeUtils.getCarrierName(StaticContext.getContext()));
        jsCallBackContext.success(data.toJSONString());
        return true;
    }
}
