package com.tmall.wireless.windowhook.hook;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Only a protected no-arg constructor, passing null for both superclass arguments.
 */
public class WindowManagerImplProxy7_0 extends SuperWindowManagerImplProxy {
    static {
        ReportUtil.a(1612090475);
    }

    protected WindowManagerImplProxy7_0() {
        super(null, null);
    }
}
