/*
 * Shares one TMNetHandler, created at class load on the main looper, so messages sent to it are
 * handled on the UI thread.
 */
package com.tmall.wireless.netbus.handler;

import android.os.Looper;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMMainLooperHolder {
    static {
        ReportUtil.a(-667562620);
    }

    private static TMNetHandler mainHandler = new TMNetHandler(Looper.getMainLooper());

    public static TMNetHandler getMainHandler() {
        return mainHandler;
    }
}
