/*
 * Declares only the $ipChange hook, a class-load call to ReportUtil and an empty public
 * constructor.
 */
package com.alibaba.androidimonkey.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Constants {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(977417424);
    }

    public Constants() {

    }


}
