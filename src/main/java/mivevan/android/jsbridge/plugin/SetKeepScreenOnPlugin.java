/*
 * Sets or clears the window's keep-screen-on flag for the calling page, defaulting to set. The
 * target is the plugin's own context when that is an Activity, otherwise the top of the running
 * page stack. When neither yields an activity, the call fails with -1.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "set_keep_screen_on",
        securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetKeepScreenOnPlugin extends JsApiPlugin {


    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext callback) {

        // Because the default is true, a null parameter object or one without "open" keeps the
        // screen on.
        boolean is_open = true;
        // The null check prevents unboxing a missing value, which would otherwise throw.
        if (param != null && param.getBoolean("open") != null) {
            is_open = param.getBoolean("open").booleanValue();
        }

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = RunningPageStack.getTopActivity();
        }

        if (activity != null) {
            if (is_open) {
                activity.getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
            } else {
                activity.getWindow().clearFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
            }
            callback.success();
        } else {
            callback.fail("-1", "activity == null");
        }


        return true;
    }

}
