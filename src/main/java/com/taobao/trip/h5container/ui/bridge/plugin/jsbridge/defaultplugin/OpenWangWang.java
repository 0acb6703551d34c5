/*
 * Opens a chat page through Nav from the top activity. A seller name leads to the conversation
 * page with order and custom info; without one, the page with host "wangxinchatlist" is opened.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.nav.NavUri;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;

public class OpenWangWang extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        if (TextUtils.isEmpty(data)) {
            context.error();
            return true;
        }
        JSONObject result = JSON.parseObject(data);
        if (result != null) {

            String sellerId = result.getString("seller_name");
            String customInfo = "";
            // custom_info may be any JSON value; it is converted to text with toString, and stays
            // empty when absent.
            Object customInfoObj = result.get("custom_info");
            if (customInfoObj != null) {
                customInfo = customInfoObj.toString();
            }
            String orderId = result.getString("order_id");
            // Only the presence of seller_name decides the target; order_id may be null and is
            // passed on as it is.
            if (sellerId != null) {

                Bundle params = new Bundle();
                params.putString("orderId", orderId);
                params.putString("custom_info", customInfo);
                params.putString("sellName", sellerId);
                Nav.from(RunningPageStack.getTopActivity()).withExtras(params).toUri(NavUri.scheme("page").host("wangxinchat"));

            } else {
                Nav.from(RunningPageStack.getTopActivity()).toUri(NavUri.scheme("page").host("wangxinchatlist"));
            }
        }
        // Success is sent once navigation has been requested, and also when parsing gives null and
        // nothing is opened.
        context.success();
        return true;
    }
}
