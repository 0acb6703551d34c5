/*
 * Holds only the static patch hook field and a ReportUtil class registration; it declares no other
 * members.
 */
package com.taobao.alivfsadapter.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AVFSLogUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(1023181925);
    }
}
