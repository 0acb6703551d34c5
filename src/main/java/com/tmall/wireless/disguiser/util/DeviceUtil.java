/*
 * Empty class; its only code is a static ReportUtil call run when the class loads.
 */
package com.tmall.wireless.disguiser.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DeviceUtil {

    static {
        ReportUtil.a(-1573222003);
    }
}
