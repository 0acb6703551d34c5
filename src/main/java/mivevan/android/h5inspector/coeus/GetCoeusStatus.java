/*
 * Answers the get_coeus_status bridge call with a JSON string {"isWorking": …} taken from the
 * ZenvelixCoeus running flag. It changes no state and returns the same reply shape as the start
 * and stop calls.
 */
package mivevan.android.h5inspector.coeus;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.coeus.ZenvelixCoeus;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "get_coeus_status",
        securityLevel = 2
)
public class GetCoeusStatus extends JsApiPlugin {

    @Override protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isWorking", ZenvelixCoeus.getInstance().isRunning());

        context.success(jsonObject.toJSONString());
        return true;
    }
}
