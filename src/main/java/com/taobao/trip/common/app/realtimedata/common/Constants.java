/*
 * Holds shared string constants: the app name "zenvelix" and the key string for the BHR event rule
 * config.
 */
package com.taobao.trip.common.app.realtimedata.common;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Constants {

    public static transient volatile IpChange $ipChange;
    public static final String APP_NAME = "zenvelix";

    public static final String BHR_CONFIG_EVENT_RULE_KEY = "BHRConfigEventRuleKey";

    static {
        ReportUtil.a(-1303624182);
    }
}
