package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Wraps the given manager, passing null as the second superclass argument.
 */
public class WindowManagerImplProxy7_0 extends SuperWindowManagerImplProxy {
    static {
        ReportUtil.a(1612090475);
    }

    public WindowManagerImplProxy7_0(WindowManager base) {
        super(base, null);
    }
}
