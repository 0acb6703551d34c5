/*
 * Exposes the JavaScript "cppay_app_install" call, which only asks ZenvelixCpPay which pay
 * channels are installed.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.ZenvelixCpPay;

/**
 * Answers at once. The installed channel list from ZenvelixCpPay goes under "result".
 */
@JsApiMetaData(method = "cppay_app_install", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ZenvelixCpPayInstallPlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        CallBackResult callBackResult = new CallBackResult();
        // The plugin's context and a fixed true go to getInstalledPayChannels. There is no try
        // block, so an exception from that call propagates out of execute and no callback is sent.
        callBackResult.addData("result", ZenvelixCpPay.getInstalledPayChannels(this.mContext, true));
        callback.success(callBackResult);
        return true;
    }
}
