/*
 * Checks whether the package named by "package_name" is installed. An installed app answers with a
 * plain success, a missing app with -1, null params with -3, and any exception with -2 carrying
 * its message.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;

@JsApiMetaData(method = {"is_installed_app"}, runOnMainThread = true, securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class IsInstalledApp extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        try {
            if (params != null) {
                String name = params.getString("package_name");
                if (JsBridgeUtils.isAppInstalled(mContext, name)) {
                    callbackContext.success();
                } else {
                    callbackContext.error("-1", "app not installed");
                }
            } else {
                // This code applies only when the whole params object is null; a missing
                // package_name key still reaches the installed check with a null name.
                callbackContext.error("-3", "缺少参数：packageName", true);
            }
        } catch (Exception e) {
            callbackContext.error("-2", e.getMessage(), true);
        }
        return true;
    }
}
