/*
 * Builds WindowManagerImplProxy4_2 instances the same way as WindowManagerProxy4_2Factory, but
 * without its class-load Unsafe step. It keeps its own static constructor field, so this factory's
 * install must run before its createProxy.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHookDebug;

import java.lang.reflect.Constructor;

public class WindowManagerProxy5Factory extends AbsWindowManagerProxyFactory {
    private static Constructor proxyConstructor;

    static {
        ReportUtil.a(-1972756366);
    }
    
    @Override
    public void install() {
        try {
            Class<?> targetClass = Class.forName("com.tmall.wireless.windowhook.hook.WindowManagerImplProxy4_2");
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
        // A manager whose simple class name is already WindowManagerImplProxy4_2 is returned as
        // is, so repeated calls never nest proxies.
        if (windowManagerProxyClassName.equals("WindowManagerImplProxy4_2")) {
            return windowManager;
        }

        try {
            // Until install succeeds, proxyConstructor is null; the resulting exception is caught
            // and the unwrapped manager is returned.
            return (WindowManager) proxyConstructor.newInstance(windowManager);
        } catch (Exception e) {
            e.printStackTrace();
            WindowHookDebug.throwIfDebug(e);
        }

        return windowManager;
    }
}
