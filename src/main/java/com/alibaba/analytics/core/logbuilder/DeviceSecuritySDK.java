/*
 * Static initializer reports a tracking id and sets the static instance field to null.
 */
package com.alibaba.analytics.core.logbuilder;

import com.taobao.codetrack.sdk.util.ReportUtil;

final class DeviceSecuritySDK {

    private static DeviceSecuritySDK instance;

    static {
        ReportUtil.report(1527598258);
        instance = null;
    }
}
