/*
 * Reports whether the application may post notifications, checked through
 * NotificationManagerCompat against the application context. Any throwable during the check is
 * logged and answered as false, so the call always succeeds.
 */
package mivevan.android.jsbridge.plugin;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = {"is_open_push"}, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class IsOpenPush extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext callbackContext) {
        boolean isOpen = false;
        try {
            // The application context from StaticContext is used rather than mContext, so the
            // answer does not depend on the page that asked.
            NotificationManagerCompat manager = NotificationManagerCompat.from(StaticContext.getApplication());
            isOpen = manager.areNotificationsEnabled();
        } catch (Throwable e) {
            JsBridgeLogger.e("IsOpenPush", e.getMessage(), e);
        }
        JSONObject result = new JSONObject();
        // "is_open_push" carries the value as a string, "is_open" as a boolean
        result.put("is_open_push", "" + isOpen);
        result.put("is_open", isOpen);
        callbackContext.success(result.toJSONString());
        return true;
    }

}
