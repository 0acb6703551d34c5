/*
 * Keeps a process-wide singleton that sends navigation intents to a list of prefetch interceptors
 * and forwards cache calls to a bound cache service. init creates the singleton and appends the
 * interceptors supplied by the nest. Only when there are some does it register a navigation hooker
 * and bind the service, and the binder proxy and callback are wired up once the connection
 * arrives. The static prefetch does nothing before init. The instance cache methods swallow
 * RemoteException, returning null or false where a value is expected.
 */
package com.zenvelix.thunderbird;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenvelix.android.thunderbird.cache.ATSTracker;
import com.zenvelix.android.thunderbird.cache.IThunderBirdCache;
import com.zenvelix.android.thunderbird.cache.IThunderBirdCallback;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheCallback;
import com.zenvelix.android.thunderbird.cache.ThunderBirdCacheService;
import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.api.ThunderBirdNest;
import com.taobao.android.nav.Nav;

import java.util.ArrayList;
import java.util.List;

public class ThunderBird {

    private static ThunderBird instance;
    private List<ITBInterceptor> interceptors;
    /**
     * This stays null until onServiceConnected runs, which happens asynchronously after
     * bindService, so the cache methods below need the service to be connected first.
     */
    private IThunderBirdCache cache;

    private ThunderBird(List<ITBInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public synchronized static void init(
            final Application application,
            ThunderBirdNest nest,
            final ThunderBirdCacheCallback cacheCallback) {

        // Only the first call creates the instance. A later init keeps it and appends the supplied
        // interceptors again, so the same interceptor can appear in the list twice.
        if (instance == null) {
            instance = new ThunderBird(new ArrayList<ITBInterceptor>());
        }

        ATSTracker.setApplication(application);

        List<ITBInterceptor> otherInterceptors = nest.supplyInterceptors();
        // Returning here leaves the hooker unregistered and the service unbound, even though the
        // instance already exists.
        if (otherInterceptors == null || otherInterceptors.size() == 0) {
            return;
        }
        instance.interceptors.addAll(otherInterceptors);

        Nav.registerHooker(new ThunderBirdNavHooker());
        application.bindService(new Intent(application, ThunderBirdCacheService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                instance.cache = IThunderBirdCache.Stub.asInterface(service);
                // The callback is registered only after the proxy is assigned, because
                // registerCallback goes through the cache field.
                instance.registerCallback(cacheCallback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * This is true once init has run, even if init returned before binding the cache service.
     */
    public static boolean isInitSuccessful() {
        return instance != null;
    }

    public static ThunderBird getInstance() {
        return instance;
    }

    public static void prefetch(Context context, Intent intent) {

        if (instance == null
                || instance.interceptors == null
                || instance.interceptors.size() == 0) {
            return;
        }

        // Interceptors run in insertion order on the calling thread, and each one decides for
        // itself whether to prefetch.
        for (ITBInterceptor interceptor : instance.interceptors) {
            interceptor.intercept(context, intent);
        }
    }

    public String getFromCache(String configStr) {
        try {
            return cache.getFromCache(configStr);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setToCache(String key, long ttl, String val) {
        try {
            cache.setToCache(key, ttl, val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isOngoing(String key) {
        try {
            return cache.isOngoing(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void ongoingStart(String key) {
        try {
            cache.ongoingStart(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void ongoingFinish(String key) {
        try {
            cache.ongoingFinish(key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void registerCallback(IThunderBirdCallback callback) {
        try {
            cache.registerCallback(callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notify(String key, String val) {
        try {
            cache.notify(key, val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
