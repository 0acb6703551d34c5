// Stand-in for the ACCS push client registry: keeps the service class named for each ACCS service id.
package com.taobao.accs.client;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    private static volatile GlobalClientInfo instance;
    private final Map<String, String> services = new ConcurrentHashMap<String, String>();

    public static GlobalClientInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalClientInfo.class) {
                if (instance == null) {
                    instance = new GlobalClientInfo();
                }
            }
        }
        return instance;
    }

    public void registerService(String serviceId, String serviceClass) {
        if (serviceId != null && serviceClass != null) {
            services.put(serviceId, serviceClass);
        }
    }

    public String getService(String serviceId) {
        return serviceId == null ? null : services.get(serviceId);
    }
}
