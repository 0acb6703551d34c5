/*
 * Holds process-wide static references to the Application, which KVStorageUtils and ProcessUtils
 * read, and to a Handler, plus a unit conversion.
 */
package com.ali.alihadeviceevaluator.util;

import android.app.Application;
import android.os.Handler;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Global default Handler and Application
 */
public class Global {
    public static transient volatile IpChange $ipChange;
    public static Application application;
    public static Handler mainHandler;

    static {
        ReportUtil.a(858573986);
    }

    public static long hoursToMillis(long hours) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(J)J", new Object[]{new Long(hours)})).longValue();
        }
        // Example: 2 hours gives 7,200,000 ms; inputs above about 2.56 trillion hours overflow
        // long and wrap.
        return ((60 * hours) * 60) * 1000;
    }
}
