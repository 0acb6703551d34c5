package com.heytap.msp.push.mode;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Defines no fields or methods besides the constructor.
 */
public class PushStatus {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1067443618);
    }

    public PushStatus() {
    }
}
