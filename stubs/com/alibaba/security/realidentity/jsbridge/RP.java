// Stand-in for the real-person verification WindVane API "RP": there is no verification service here, so every call fails.
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class RP extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        WVResult result = new WVResult();
        result.addData("errorMsg", "identity verification service unavailable");
        callback.error(result);
        return true;
    }
}
