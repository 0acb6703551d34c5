/*
 * Has no methods; its code is only the $ipChange hook field and a static call to ReportUtil.a.
 */
package com.ta.audid.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

@Deprecated
public class SystemProperties {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2079613672);
    }
}
