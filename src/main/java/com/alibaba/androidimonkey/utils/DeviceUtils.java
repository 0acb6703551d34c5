/*
 * Reports the Android API level of the running system through getSdkVersion, unless $ipChange
 * takes the call.
 */
package com.alibaba.androidimonkey.utils;

import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DeviceUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-770748612);
    }

    /**
     * 检查版本
     *
     * @return 系统SDK版本
     */
    public static int getSdkVersion() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("a.()I", new Object[]{})).intValue();
        }
        // SDK_INT is the API level of the system the app runs on, so callers can compare it with
        // Build.VERSION_CODES constants.
        return Build.VERSION.SDK_INT;
    }

}
