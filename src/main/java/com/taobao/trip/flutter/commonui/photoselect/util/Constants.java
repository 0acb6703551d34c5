/*
 * Holds no constants; its only members are the $ipChange hook and a static initializer.
 */
package com.taobao.trip.flutter.commonui.photoselect.util;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Constants {

    public static transient volatile IpChange $ipChange;
    static {
        ReportUtil.a(579312905);
    }

}
