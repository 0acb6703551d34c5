/*
 * Declares only the $ipChange field and a static ReportUtil call, with no methods.
 */
package com.alibaba.androidimonkey.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ViewPathUtil {


    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-609388437);
    }

}
