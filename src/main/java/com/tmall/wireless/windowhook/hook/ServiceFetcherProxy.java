/*
 * Invocation handler for a dynamic proxy over target. A call named getService has its result
 * wrapped by HookFactory.createWindowManagerProxy; every other call goes straight to target.
 */
package com.tmall.wireless.windowhook.hook;

import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceFetcherProxy implements InvocationHandler {
    /**
     * Receives every forwarded call; this class never assigns it.
     */
    Object target;

    static {
        ReportUtil.a(1963869968);
        ReportUtil.a(16938580);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Calls are serialized on each handler instance.
        synchronized (this) {
            // Any failure, including a getService result that is not a WindowManager, is logged
            // and rethrown to the caller.
            try {
                if (method.getName().equals("getService")) {
                    return HookFactory.createWindowManagerProxy((WindowManager) method.invoke(target, args));
                }else {
                    return method.invoke(target, args);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unwrapping InvocationTargetException lets the caller see the exception target
                // threw rather than the reflection wrapper.
                throw e instanceof InvocationTargetException ? ((InvocationTargetException) e).getCause() : e;
            }
        }
    }
}
