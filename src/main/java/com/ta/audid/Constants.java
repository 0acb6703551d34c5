/*
 * Holds only a dispatch hook field and a static ReportUtil registration call.
 */
package com.ta.audid;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Constants {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-451070057);
    }
}
