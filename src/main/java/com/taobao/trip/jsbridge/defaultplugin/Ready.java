/*
 * Answers every bridge call with success("success") and reports it handled, ignoring the action
 * and params.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class Ready extends JsApiPlugin{

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {

        callbackContext.success("success");

        return true;
    }
}
