/*
 * The class declares only the $ipChange field and a static block that calls ReportUtil.a when the
 * class loads.
 */
package com.taobao.alimama.net.core.response;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ResponseCode {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1142407322);
    }
}
