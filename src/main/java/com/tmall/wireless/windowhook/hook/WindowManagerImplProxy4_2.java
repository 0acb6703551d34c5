package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Wraps the given manager, passing null as the second superclass argument.
 */
public class WindowManagerImplProxy4_2 extends SuperWindowManagerImplProxy {
    static {
        ReportUtil.a(1612087594);
    }

    public WindowManagerImplProxy4_2(WindowManager base) {
        super(base, null);
    }
}
