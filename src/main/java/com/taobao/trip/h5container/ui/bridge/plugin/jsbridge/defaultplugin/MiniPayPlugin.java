/*
 * Gates the call on login state. When no user is logged in, it opens the login fragment through a
 * TripWebview's login helper (if both exist) and fails the call with "not_login".
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.app.Activity;

import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.records.TripWebview;
import com.taobao.trip.login.LoginManager;

public class MiniPayPlugin extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        if (!LoginManager.getInstance().hasLogin()) {
            if (mWebView instanceof TripWebview) {
                if (((TripWebview) mWebView).getLoginHelper() != null) {
                    ((TripWebview) mWebView).getLoginHelper().openLoginFragment();
                }
            }
            context.error("not_login");
        } else {
            // The Activity is taken from mContext when it is one, otherwise from the top of
            // RunningPageStack; no callback is sent on this logged-in path.
            Activity topActivity;
            if (mContext instanceof Activity) {
                topActivity = (Activity) mContext;
            } else {
                topActivity = RunningPageStack.getTopActivity();
            }
        }
        return true;
    }
}
