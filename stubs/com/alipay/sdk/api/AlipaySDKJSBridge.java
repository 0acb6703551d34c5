// Stand-in for the Alipay SDK's "AlipaySDK" JS API: there is no cashier here, so every call from a page is
// answered as failed with the unpaid result status.
package com.alipay.sdk.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class AlipaySDKJSBridge extends WVApiPlugin {

    private static final String RESULT_UNPAID = "-1";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        result.addData("resultStatus", RESULT_UNPAID);
        result.addData("memo", "payment service unavailable");
        result.addData("result", "");
        callback.error(result);
        return true;
    }
}
