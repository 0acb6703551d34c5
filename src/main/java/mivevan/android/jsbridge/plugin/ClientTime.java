/*
 * Answers client_time from the device clock. A single millisecond reading feeds both the
 * timestamp, sent as a string, and the date from JsBridgeUtils.formatTime, so the two always
 * describe the same instant. The TimeBean is then converted to JSON text for the callback.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

import java.util.Calendar;

@AutoService({JsApiPlugin.class})
@JsApiMetaData(method = "client_time",securityLevel = 0)
public class ClientTime extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        TimeBean timeBean = new TimeBean();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        timeBean.setTimestamp(String.valueOf(currentTime));
        timeBean.setDate(JsBridgeUtils.formatTime(currentTime));
        String json = JSON.toJSON(timeBean).toString();
        callback.success(json);
        return true;
    }
}
