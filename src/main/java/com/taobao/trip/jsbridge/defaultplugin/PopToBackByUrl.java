/*
 * Pops the navigation stack back to an earlier page identified by back_url. The whole request
 * param is passed along as a JSON string under "back_data".
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class PopToBackByUrl extends JsApiPlugin{
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        String backUrl=param.getString("back_url");
        // An empty url, or one that NavHelper.findPage does not locate, gives error without
        // navigating. param must not be null.
        if (!TextUtils.isEmpty(backUrl) && NavHelper.findPage(backUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("back_data", param.toJSONString());
            NavHelper.popToBack(mContext, backUrl, bundle);
            callbackContext.success();
        } else {
            callbackContext.error();
        }
        return true;
    }
}
