/*
 * Holds only the $ipChange hook and a static initializer; it defines no methods.
 */
package com.alibaba.androidimonkey.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DensityUtil {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1750922165);
    }

}
