// Replacement for the ad SDK's API dispatcher: calls on an API interface go to the implementation registered for it;
// with none registered (no ad plugin is loaded here) a call answers null.
package com.taobao.alimama.api;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InvocationManager {
    private static final InvocationManager INSTANCE = new InvocationManager();
    private final Map<Class<?>, Object> implementations = new ConcurrentHashMap<>();

    public static InvocationManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public <T> void register(Class<T> api, T implementation) {
        implementations.put(api, implementation);
    }

    public Object invoke(Transaction transaction) throws Throwable {
        Object implementation = implementations.get(transaction.getMethod().getDeclaringClass());
        if (implementation == null) {
            Log.w("AdSDK", "no implementation of " + transaction.getMethod().getDeclaringClass().getName());
            return null;
        }
        try {
            return transaction.getMethod().invoke(implementation, transaction.getArgs());
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
