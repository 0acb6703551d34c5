/*
 * Answers the "ready" bridge call by always reporting success: the callback gets the string
 * "success" when the host is "webview", and an empty success otherwise.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "ready", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class Ready extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        // The match ignores case, so "WebView" also takes this branch; any other host, including a
        // null one, gets the empty success.
        if ("webview".equalsIgnoreCase(mHost)) {
            jsCallBackContext.success("success");
        } else {
            jsCallBackContext.success();
        }
        return true;
    }
}
