/*
 * Gives wall-clock-like milliseconds from the boot clock, tied to the wall clock once at class
 * load, so later changes to the system clock don't shift it.
 */
package com.ali.ha.fulltrace;

import android.os.SystemClock;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TimeUtils {
    static long offset;

    static {
        ReportUtil.a(1373202900);
        offset = -1;
        offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static long getCurrentTime() {
        return SystemClock.elapsedRealtime() + offset;
    }
}
