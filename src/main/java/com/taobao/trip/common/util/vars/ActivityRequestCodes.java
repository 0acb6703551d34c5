/*
 * Holds the request code passed when one screen starts another for a result; CheckRisk is its only
 * value.
 */
package com.taobao.trip.common.util.vars;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Activity之间跳转的RequestCode定义
 */

public class ActivityRequestCodes {

    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(-153266039);
    }

    public static final int CheckRisk=9981;
}
