package com.tmall.wireless.windowhook.hook;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Only a protected no-arg constructor, passing null for both superclass arguments.
 */
public class WindowManagerImplProxy4_2 extends SuperWindowManagerImplProxy {
    static {
        ReportUtil.a(1612087594);
    }

    protected WindowManagerImplProxy4_2() {
        super(null, null);
    }
}
