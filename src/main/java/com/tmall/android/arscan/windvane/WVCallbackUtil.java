/*
 * Sends a failure result back to a WindVane JavaScript caller in a fixed shape.
 */
package com.tmall.android.arscan.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WVCallbackUtil {
    static {
        ReportUtil.a(953963871);
    }

    /**
     * Does nothing for a null context; otherwise it marks the result HY_FAILED and sends errCode
     * as a string, so 404 becomes "404".
     */
    public static void error(WVCallBackContext callbackContext, int errCode, String errorMsg) {
        if(callbackContext != null) {
            WVResult result = new WVResult();
            result.setResult("HY_FAILED");
            result.addData("errCode", String.valueOf(errCode));
            result.addData("errMessage", errorMsg);
            callbackContext.error(result);
        }
    }
}
