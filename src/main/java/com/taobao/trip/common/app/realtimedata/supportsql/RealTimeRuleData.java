/*
 * Holds one real-time rule as plain public fields: its scene, match SQL, last action type and spm,
 * callback key, show count and rule id. It is Serializable.
 */
package com.taobao.trip.common.app.realtimedata.supportsql;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class RealTimeRuleData implements Serializable {

    public static transient volatile IpChange $ipChange;

    public String scene;
    public String matchSQL;
    public String lastActionType;
    public String lastActionSPM;
    /**
     * callbackKey and showNumbers are boxed, so they can be null and must be checked before
     * unboxing.
     */
    public Long callbackKey;
    public Integer showNumbers;
    public String ruleId;

    static {
        ReportUtil.a(376230562);
        ReportUtil.a(1028243835);
    }
}
