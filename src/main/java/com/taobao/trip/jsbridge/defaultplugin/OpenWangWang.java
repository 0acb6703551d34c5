package com.taobao.trip.jsbridge.defaultplugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class OpenWangWang extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        if (param != null) {
            String sellName = param.getString("seller_name");
            Object customInfo;
            customInfo = param.get("custom_info");
            String customInfoStr = "";
            // custom_info can be any JSON value and is passed in its toString form; an absent
            // value becomes an empty string.
            if (customInfo != null) {
                customInfoStr = customInfo.toString();
            }
            String orderId = param.getString("order_id");
            // Only the seller name decides the route. order_id may be null and is still put into
            // the extras.
            if (sellName != null) {
                Bundle b = new Bundle();
                b.putString("orderId", orderId);
                b.putString("custom_info", customInfoStr);
                b.putString("sellName", sellName);
                Nav.from(RunningPageStack.getTopActivity()).withExtras(b).toUri(NavUri.scheme("page").host("wangxinchat"));
            } else {
                Nav.from(RunningPageStack.getTopActivity()).toUri(NavUri.scheme("page").host("wangxinchatlist"));
            }
            callbackContext.success();
        } else {
            callbackContext.error();
        }
        return true;
    }

}
