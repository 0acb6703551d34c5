/*
 * Process-wide singleton that starts the plugin loader and then the invocation manager, and hands
 * out one cached dynamic proxy per service interface. Each proxy sends its calls to a new
 * ProxyHandler, so callers get working interface instances without any implementing class being
 * named here.
 */
package com.taobao.alimama.api;

import android.content.Context;

import com.taobao.alimama.api.plugin.PluginLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class APIEntry {
    /**
     * Proxy cache keyed by interface class, read and written only while holding its own lock in
     * getService.
     */
    private final Map<Class<?>, Object> proxies = new HashMap<>();

    static {
        ReportUtil.a(-525940663);
    }

    public void init(Context context) {
        // Passes the application context rather than the caller's context to the plugin loader.
        PluginLoader.getInstance().init(context.getApplicationContext());
        InvocationManager.getInstance().init();
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> apiClass) {
        if (!apiClass.isInterface()) {
            throw new IllegalArgumentException("only accept interface: " + apiClass);
        }
        synchronized (proxies) {
            Object proxy = proxies.get(apiClass);
            if (proxy == null) {
                // Creating the proxy inside the lock means concurrent first calls for the same
                // interface share a single instance.
                proxy = Proxy.newProxyInstance(apiClass.getClassLoader(), new Class[]{apiClass}, new ProxyHandler());
                proxies.put(apiClass, proxy);
            }
            return (T) proxy;
        }
    }

    public static APIEntry getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final APIEntry instance;

        static {
            ReportUtil.a(-1951529860);
            instance = new APIEntry();
        }

        private InstanceHolder() {
        }

        public static APIEntry getInstance() {
            return instance;
        }
    }
}
