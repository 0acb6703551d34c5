// Replacement for the OSS SDK's DPA logger switch: turns on the SDK's logcat output.
package com.alibaba.sdk.android.dpa.util;

import com.alibaba.sdk.android.oss.util.OSSLog;

public class DpaLog {

    public static void enableLog() {
        OSSLog.enableLog();
    }
}
