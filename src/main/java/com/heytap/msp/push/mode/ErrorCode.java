/*
 * Holds no fields or behaviour beyond the shared $ipChange field and a static initializer call.
 */
package com.heytap.msp.push.mode;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ErrorCode {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(727540575);
    }

    public ErrorCode() {
    }
}
