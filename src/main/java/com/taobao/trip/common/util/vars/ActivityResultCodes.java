/*
 * Declares no result codes; loading the class only registers it with ReportUtil through its static
 * block.
 */
package com.taobao.trip.common.util.vars;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Activity之间返回的ResultCode定义
 */

public class ActivityResultCodes {

    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(2023160343);
    }

}
