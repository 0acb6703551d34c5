// Replacement for the cross-process call library's callback bookkeeping: which callback proxy stands for which
// remote callback (name and argument index), held weakly.
package com.taobao.aipc.utils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IPCCallbackRecycle {
    private static final IPCCallbackRecycle INSTANCE = new IPCCallbackRecycle();
    private final Map<WeakReference<Object>, String> callbacks = new ConcurrentHashMap<>();

    public static IPCCallbackRecycle getInstance() {
        return INSTANCE;
    }

    public void register(Object proxy, String callbackName, int index) {
        callbacks.put(new WeakReference<>(proxy), callbackName + "#" + index);
    }
}
