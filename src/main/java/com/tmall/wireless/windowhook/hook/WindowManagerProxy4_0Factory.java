/*
 * Wraps WindowManager instances directly in WindowManagerImplProxy4_0 without reflection, so
 * install has nothing to prepare. createProxy passes null through and returns a manager that is
 * already such a proxy unchanged, so wrapping twice never nests proxies.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WindowManagerProxy4_0Factory implements IWindowManagerProxyFactory {
    static {
        ReportUtil.a(495356034);
        ReportUtil.a(-998972388);
    }

    @Override
    public void install() {

    }

    @Override
    public WindowManager createProxy(WindowManager windowManager) {
        if (windowManager == null) {
            return null;
        }

        if (windowManager instanceof WindowManagerImplProxy4_0) {
            return windowManager;
        }

        return new WindowManagerImplProxy4_0(windowManager);
    }
}
