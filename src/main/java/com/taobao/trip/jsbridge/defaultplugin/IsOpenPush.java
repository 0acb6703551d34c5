/*
 * Reports whether the user allows notifications for this application, sent as the string "true" or
 * "false" under is_open_push in a JSON payload.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

public class IsOpenPush extends JsApiPlugin {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1242727951);
    }

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext mJsCallBack) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("execute.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, param, mJsCallBack})).booleanValue();
        }
        // Starts as false, so an exception from the notification manager is reported as
        // notifications being off instead of failing the call.
        boolean is_open_push = false;
        try {
            is_open_push = NotificationManagerCompat.from(StaticContext.application()).areNotificationsEnabled();
        } catch (Throwable e) {
            LogHelper.e(IsOpenPush.class.getSimpleName(), e.getMessage(), e, new Object[0]);
        }
        JSONObject data = new JSONObject();
        // Concatenating with an empty string turns the value into a string, as IsImmersedTitlebar
        // also does, rather than a JSON boolean.
        data.put("is_open_push", "" + is_open_push);
        mJsCallBack.success(data.toJSONString());
        return true;
    }
}
