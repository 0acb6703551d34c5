package com.zenvelix.android.performance.net;

import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners waiting for preload results, one per identifier.
 */
public class TaskCenter {

    private final Map<String, RequestListener> callbacks = new ConcurrentHashMap<>();

    public void registerCallback(String identifier, RequestListener listener) {
        if (identifier != null && listener != null) {
            callbacks.put(identifier, listener);
        }
    }

    public void unregisterCallback(String identifier) {
        if (identifier != null) {
            callbacks.remove(identifier);
        }
    }

    /**
     * Data goes to onSuccess; without data the listener gets onFailure with the error, which may
     * be null.
     */
    public void notifyResult(String identifier, HashMap data, HashMap error) {
        RequestListener listener = identifier == null ? null : callbacks.get(identifier);
        if (listener == null) {
            return;
        }
        if (data != null) {
            listener.onSuccess(data, null);
        } else {
            listener.onFailure(error);
        }
    }
}
