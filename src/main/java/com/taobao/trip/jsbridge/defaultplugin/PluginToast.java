/*
 * Shows the page's "message" text as a long toast and replies success with "success", or replies
 * error with "no message" when the key is absent.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class PluginToast extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        // param must not be null. containsKey is also true for a key mapped to null, so a null
        // message still reaches the toast.
        if (param.containsKey("message")) {
            String message = param.getString("message");
            UIHelper.toast(mContext, message, Toast.LENGTH_LONG);
            callbackContext.success("success");
        } else {
            callbackContext.error("no message");
        }
        return true;
    }
}
