/*
 * Handles the JavaScript "cppay" call: it first checks login, then passes the params and callback
 * to a new ZenvelixCpPayHelp.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.plugin.minipay.ZenvelixCpPayHelp;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "cppay", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ZenvelixCpPayPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {

        Login login = UniApi.getLogin();
        // A null Login skips the check. When the user is not logged in, login(true) is called and
        // the page gets "-1" with "not_login" at once, without waiting for the login to finish.
        if (login != null && !login.hasLogin()) {
            login.login(true);
            callback.error("-1", "not_login");
            return true;
        }

        // When the plugin's context is not an Activity, the top of RunningPageStack is used
        // instead.
        Activity activity =
                mContext instanceof Activity ? (Activity) mContext : RunningPageStack.getTopActivity();
        ZenvelixCpPayHelp zenvelixCpPay = new ZenvelixCpPayHelp();
        zenvelixCpPay.pay(activity, params, callback);
        return true;
    }

}
