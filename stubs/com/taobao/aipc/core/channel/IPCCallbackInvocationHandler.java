// Stand-in for the cross-process call library's callback proxy: calls on it would go back to the calling process
// through the IPC channel, which is not set up here, so each call is logged and answers null.
package com.taobao.aipc.core.channel;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class IPCCallbackInvocationHandler implements InvocationHandler {
    private final String callbackName;
    private final int index;

    public IPCCallbackInvocationHandler(String callbackName, int index) {
        this.callbackName = callbackName;
        this.index = index;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            return "IPCCallback(" + callbackName + "#" + index + ")";
        }
        Log.w("AIPC", "no IPC channel: callback " + callbackName + "#" + index + "." + method.getName() + " not delivered");
        return null;
    }
}
