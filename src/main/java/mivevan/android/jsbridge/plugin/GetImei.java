/*
 * Answers get_imei with {"imei": deviceId} read from PhoneInfo. An exception while reading or
 * replying sends an error instead, and execute then returns false.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "get_imei", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetImei extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        // Stays false unless the success call completes, so the return value shows whether a
        // success reply was sent.
        boolean success = false;
        try {
            JSONObject out = new JSONObject();
            String deviceId = PhoneInfo.getDeviceId(mContext);
            out.put("imei", deviceId);
            callBackContext.success(out.toJSONString());
            success = true;
        } catch (Exception e) {
            callBackContext.error("-1", "imei获取失败", true);
        }
        return success;
    }
}
