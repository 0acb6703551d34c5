/*
 * Handles the minipay bridge call by checking login and then delegating payment to MiniPayHelper.
 * A logged-out user is sent to the login flow and the page immediately gets "not_login" with code
 * -1; nothing here resumes the payment after login. When no Login service is available at all, the
 * payment proceeds.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.MiniPayHelper;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "minipay", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class MiniPayPlugin extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject data, JsCallBackContext callback) {
        Login login = UniApi.getLogin();
        if (login != null && !login.isLogin()) {
            login.login(true);
            callback.error("-1", "not_login");
        } else {
            Context context = mContext;
            // Falls back to the top Activity of RunningPageStack when the plugin context is not an
            // Activity.
            Activity activity = (context instanceof Activity) ? (Activity) context : RunningPageStack.getTopActivity();
            new MiniPayHelper().pay(activity, data, callback);
        }
        return true;
    }
}
