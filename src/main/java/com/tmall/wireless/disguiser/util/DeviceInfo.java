/*
 * Empty class; its only code is a static ReportUtil call run when the class loads.
 */
package com.tmall.wireless.disguiser.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DeviceInfo {

    static {
        ReportUtil.a(-1573585351);
    }

}
