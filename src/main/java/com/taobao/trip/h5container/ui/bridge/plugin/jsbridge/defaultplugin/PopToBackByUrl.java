/*
 * Returns to an earlier page identified by back_url, handing that page the full call data.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;

public class PopToBackByUrl extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        JSONObject json = JSON.parseObject(data);
        // Null data, or data without back_url, leaves back_url empty and leads to the error below.
        String back_url = json == null ? null : json.getString("back_url");
        if (!TextUtils.isEmpty(back_url)) {
            // 回传页面存在， 进行回传
            if (NavHelper.findPage(back_url)) {
                Bundle args = new Bundle();
                // The raw JSON string is passed under back_data, with back_url still included in
                // it.
                args.putString("back_data", data);
                NavHelper.popToBack(mContext, back_url, args);
                context.success();
                return true;
            }
        }
        context.error();
        return true;
    }
}
