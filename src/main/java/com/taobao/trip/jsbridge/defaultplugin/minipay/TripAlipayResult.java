/*
 * Holds the outcome of a payment call as a success flag, a status string and a memo, and renders
 * them as one line of text; toString hands off to the $ipChange hook when that is set.
 */
package com.taobao.trip.jsbridge.defaultplugin.minipay;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class TripAlipayResult {

    public static transient volatile IpChange $ipChange;
    public boolean success;
    public String resultStatus;
    public String memo;

    static {
        ReportUtil.a(-1103239765);
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        // For example, success false, resultStatus null and memo "x" gives "success:false
        // resultStatus:null memo:x".
        return "success:" + success + " resultStatus:" + resultStatus + " memo:" + memo;
    }
}
