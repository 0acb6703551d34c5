/*
 * Lazily starts one background HandlerThread and shares a TMNetHandler on its looper; the method
 * is synchronized, so concurrent first callers still create only one thread.
 */
package com.tmall.wireless.netbus.handler;

import android.os.HandlerThread;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMWorkLooperHolder {
    private static TMNetHandler workHandler = null;

    static {
        ReportUtil.a(-1221899556);
    }

    public static synchronized TMNetHandler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread t = new HandlerThread("netbus worklooper thread");
            t.start();
            workHandler = new TMNetHandler(t.getLooper());
        }
        return workHandler;
    }
}
