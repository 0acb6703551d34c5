/*
 * Wraps a WindowManager in SuperWindowManagerImplProxy, passing the string "4.1" as the second
 * constructor argument.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WindowManagerImplProxy4_0 extends SuperWindowManagerImplProxy {
    static {
        ReportUtil.a(1612087592);
    }

    public WindowManagerImplProxy4_0(WindowManager base) {
        super(base, "4.1");
    }
}
