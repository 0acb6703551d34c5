/*
 * Declares a class that holds a static IpChange hook and calls ReportUtil.a with a constant when
 * loaded.
 */
package com.pellalix.tools.core.annotations;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class NetUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(195903635);
    }
}
