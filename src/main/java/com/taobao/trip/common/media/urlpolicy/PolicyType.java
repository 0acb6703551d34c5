/*
 * Holds two int constants that tell a raw URL policy (1) apart from a smart URL policy (2).
 */
package com.taobao.trip.common.media.urlpolicy;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * <pre>
 * 策略类型
 */

public class PolicyType {
    public static transient volatile IpChange $ipChange;

    public static final int RAW_URL_TYPE = 1;
    public static final int SMART_URL_TYPE = 2;

    static {
        ReportUtil.a(-877468782);
    }
}
