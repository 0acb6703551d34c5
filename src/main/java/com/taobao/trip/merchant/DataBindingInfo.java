/*
 * Holds no data; loading the class runs one ReportUtil.a call with a fixed constant.
 */
package com.taobao.trip.merchant;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DataBindingInfo {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(496330169);
    }

    public DataBindingInfo() {
    }
}
