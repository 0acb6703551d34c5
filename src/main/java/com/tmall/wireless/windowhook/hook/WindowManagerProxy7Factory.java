/*
 * Wraps WindowManager instances in WindowManagerImplProxy7_0 through a public constructor that
 * install resolves by class name into this class's own static field. Like the other factories,
 * createProxy returns null for null, an existing WindowManagerImplProxy7_0 as is, and the original
 * manager whenever construction fails.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHookDebug;

import java.lang.reflect.Constructor;

public class WindowManagerProxy7Factory extends AbsWindowManagerProxyFactory {
    private static Constructor proxyConstructor;

    static {
        ReportUtil.a(1512864304);
    }

    @Override
    public void install() {
        try {
            Class<?> targetClass = Class.forName("com.tmall.wireless.windowhook.hook.WindowManagerImplProxy7_0");
            proxyConstructor = targetClass.getConstructor(WindowManager.class);
            proxyConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            WindowHookDebug.throwIfDebug(e);
        }
    }

    @Override
    public WindowManager createProxy(WindowManager windowManager) {
        if (windowManager == null) {
            return null;
        }

        String windowManagerProxyClassName = windowManager.getClass().getSimpleName();
        // The simple-name check keeps a second call from wrapping a WindowManagerImplProxy7_0
        // inside another one.
        if (windowManagerProxyClassName.equals("WindowManagerImplProxy7_0")) {
            return windowManager;
        }

        try {
            // A null proxyConstructor, meaning install was not run or failed, throws here and
            // falls through to returning the original manager.
            return (WindowManager) proxyConstructor.newInstance(windowManager);
        } catch (Exception e) {
            e.printStackTrace();
            WindowHookDebug.throwIfDebug(e);
        }

        return windowManager;
    }
}
