/*
 * Reads or sets the screen brightness of one activity's window. That is the plugin's own context
 * when it is an activity, otherwise the top running activity. get_brightness returns the window's
 * brightness, or the system setting scaled to 0..1 when the window has no override. set_brightness
 * writes the value into the window attributes. Any other action returns false.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

/**
 * 获取/设置屏幕亮度
 */
@JsApiMetaData(method = {"get_brightness", "set_brightness"}, runOnMainThread = true, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class BrightnessPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        Activity activity;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = RunningPageStack.getTopActivity();
        }
        if ("get_brightness".equals(action)) {
            float brightness = activity.getWindow().getAttributes().screenBrightness;
            // -1 is the window's "no override" value. The system setting runs from 0 to 255, so
            // for example 128 gives about 0.502. If the setting is missing, -1 is returned
            // unchanged.
            if (brightness == -1) {// 没有设置亮度 去拿系统默认值
                try {
                    brightness = android.provider.Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
                } catch (Settings.SettingNotFoundException e) {
                }
            }

            CallBackResult callBackResult = new CallBackResult();
            callBackResult.addData("brightness", brightness);
            context.success(callBackResult);
            return true;
        } else if ("set_brightness".equals(action)) {
            float brightness = params.getFloatValue("brightness");
            // The accepted range includes -1, which hands brightness back to the system; a missing
            // brightness reads as 0.
            if (brightness < -1 || brightness > 1) {
                context.error("-1", "brightness is invalid", true);
                return true;
            }
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = brightness;
            // The changed attributes must be written back with setAttributes to take effect on the
            // window.
            window.setAttributes(attributes);
            context.success();
            return true;
        }
        return false;
    }
}
