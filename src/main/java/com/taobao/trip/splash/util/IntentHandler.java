/*
 * Holds only a dispatch hook field and a ReportUtil.a call run at class load.
 */
package com.taobao.trip.splash.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class IntentHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(934243282);
    }


}
