/*
 * Ends a debugging session when the page calls stop_coeus_debug. It disconnects the ZenvelixCoeus
 * singleton and clears the shared OpenCoeus.debugId, so CoeusRouterIntercept stops tagging webview
 * URLs. It also deletes the coeus_debug.js cache file that OpenCoeus downloads, then reports
 * whether the singleton still reports running.
 */
package mivevan.android.h5inspector.coeus;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.coeus.ZenvelixCoeus;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.io.File;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "stop_coeus_debug",
        securityLevel = 2
)
public class CloseCoeus extends JsApiPlugin {

    @Override protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        ZenvelixCoeus.getInstance().disconnect();
        JSONObject jsonObject = new JSONObject();
        // Read after disconnect, so the reply reflects the state after stopping.
        jsonObject.put("isWorking", ZenvelixCoeus.getInstance().isRunning());

        // Uses the empty string rather than null, matching the field's initial value, which is
        // what the router's isEmpty check treats as "no session".
        OpenCoeus.debugId = "";
        // delete the js
        File file = new File(StaticContext.context().getCacheDir(), "coeus_debug.js");
        file.delete();

        context.success(jsonObject.toJSONString());
        return true;
    }
}
