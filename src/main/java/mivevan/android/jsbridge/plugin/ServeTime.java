/*
 * Answers the server_time bridge call with the SDK's corrected clock. The reply is JSON holding
 * the millisecond timestamp as a string and a formatted date.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import mtopsdk.mtop.global.SDKUtils;

@JsApiMetaData(method = "server_time", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ServeTime extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext callback) {

        TimeBean timeBean = new TimeBean();
        // One reading feeds both fields, so the timestamp and the date always describe the same
        // instant.
        long time = SDKUtils.getCorrectionTimeMillis();
        timeBean.setTimestamp(String.valueOf(time));
        timeBean.setDate(JsBridgeUtils.formatTime(time));
        callback.success(JSON.toJSON(timeBean).toString());
        return true;
    }

}
