// Stand-in for the ACCS push-connection SDK (a remote service): clients are kept by tag, but no connection to a
// push server is made, so no bind result or data ever arrives.
package com.taobao.accs;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSClient {
    private static final String TAG = "ACCSClient";
    private static final Map<String, ACCSClient> CLIENTS = new ConcurrentHashMap<>();
    private static int environment;

    private final AccsClientConfig config;
    private final Map<String, com.taobao.accs.base.AccsAbstractDataListener> dataListeners = new ConcurrentHashMap<>();

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    public static void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null) {
            throw new AccsException("config null");
        }
        CLIENTS.put(config.getTag(), new ACCSClient(config));
    }

    public static ACCSClient getAccsClient(String tag) throws AccsException {
        ACCSClient client = tag == null ? (CLIENTS.isEmpty() ? null : CLIENTS.values().iterator().next()) : CLIENTS.get(tag);
        if (client == null) {
            throw new AccsException("no client for tag " + tag);
        }
        return client;
    }

    public static ACCSClient getAccsClient() throws AccsException {
        return getAccsClient(null);
    }

    /**
     * Nothing is sent without a push server, so no data id is handed out.
     */
    public String sendData(ACCSManager.AccsRequest request) {
        Log.w(TAG, "sendData: no push server here");
        return null;
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        Log.w(TAG, "bindApp: no push server here");
    }

    public void bindUser(String userId) {
        Log.w(TAG, "bindUser: no push server here");
    }

    public void unbindUser() {
        Log.w(TAG, "unbindUser: no push server here");
    }

    /**
     * The listener is kept for its service id; without a push server no data reaches it.
     */
    public void registerDataListener(String serviceId, com.taobao.accs.base.AccsAbstractDataListener listener) {
        dataListeners.put(serviceId, listener);
    }
}
