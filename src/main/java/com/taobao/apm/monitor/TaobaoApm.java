/*
 * Holds process-wide static settings shared by the monitor classes; HookMethod reads
 * monitorEnabled during its own class initialization, so it must be set before then.
 */
package com.taobao.apm.monitor;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Method;

public final class TaobaoApm {
    static {
        ReportUtil.a(-1885990537);
    }

    public static boolean monitorEnabled;
    public static Method hookMethod = null;
    public static Method fallbackMethod = null;
    public static boolean reportEnabled = true;
    public static Context appContext = null;
    private static boolean initialized = false;
}
