/*
 * Answers get_dpi with the density DPI of the default display of the topmost running activity,
 * sent as a decimal string.
 */
package mivevan.android.jsbridge.plugin;

import android.util.DisplayMetrics;
import android.view.Display;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "get_dpi", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class GetDpi extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an activity on RunningPageStack, because the metrics come from that activity's
        // window manager and not from mContext.
        Display display = RunningPageStack.getTopActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // Appending "" turns the int into text, so 480 is sent as "480".
        callBackContext.success(dm.densityDpi + "");
        return true;

    }
}
