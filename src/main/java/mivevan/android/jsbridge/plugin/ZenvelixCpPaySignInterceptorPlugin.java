/*
 * Handles the JavaScript "cppay_sign_interceptor" call: it passes the params to
 * ZenvelixCashierInterceptor.intercept and relays the ResultHandler's answer to the page callback.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.ZenvelixCashierInterceptor;

@JsApiMetaData(method = "cppay_sign_interceptor", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ZenvelixCpPaySignInterceptorPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        // The Activity is chosen the same way as in the pay plugin: the plugin's context if it is
        // an Activity, otherwise the top of RunningPageStack.
        final Activity activity =
            mContext instanceof Activity ? (Activity) mContext : RunningPageStack.getTopActivity();

        ZenvelixCashierInterceptor.intercept(activity, params, new ZenvelixCashierInterceptor.ResultHandler() {

            @Override
            public void handleResult(boolean success, @NonNull JSONObject result, @Nullable String errorMsg) {
                if (success) {
                    callback.success(result.toJSONString());
                    return;
                }
                // The failure reply is built in a new object, so the interceptor's result is left
                // unmodified. errorMsg goes under "reason", and fastjson's default serialization
                // drops it when it is null.
                JSONObject result_ = new JSONObject();
                result_.putAll(result);
                result_.put("reason", errorMsg);
                callback.error(result_.toJSONString());
            }
        });
        return true;
    }
}
