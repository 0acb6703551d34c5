/*
 * Tracks which bizs are registered, split into device-based and user-based sets, and which
 * callback receives each biz. Both sets are seeded once, when the class loads, from BizConfigure's
 * default arrays; later registrations go into a set chosen by BizConfigure.getBizType. Callbacks
 * are held weakly, so one that has been garbage-collected reads as absent. Registering a callback
 * triggers dispatch for its biz, and unregistering one stops it.
 */
package com.alipay.mobile.rome.syncservice.sync.register;

import com.alipay.mobile.rome.syncservice.api.ISyncCallback;
import com.alipay.mobile.rome.syncservice.sync.dispatch.SyncDispatchManager;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SyncRegisterManager
{
    private static final String LOGTAG = "sync_service_SyncRegisterManager";
    /**
     * Each map works as a set: every biz is stored as both key and value.
     */
    private static final ConcurrentHashMap<String, String> bizReisterDeviceBased = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, String> bizReisterUserBased = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, WeakReference<ISyncCallback>> bizCallbackReister = new ConcurrentHashMap<>();
    
    static
    {
        String[] arrayOfString1 = BizConfigure.getDefaultDevicebasedbiz();
        if (arrayOfString1 != null)
        {
            for (String biz : arrayOfString1) {
                bizReisterDeviceBased.put(biz, biz);
            }
        }
        String[] arrayOfString2 = BizConfigure.getDefaultUserbasedbiz();
        if (arrayOfString2 != null)
        {
            for (String biz : arrayOfString2) {
                bizReisterUserBased.put(biz, biz);
            }
        }
    }
    
    public static ISyncCallback getBizCallback(String biz)
    {
        WeakReference<ISyncCallback> callbackRef = bizCallbackReister.get(biz);
        if (callbackRef == null) {
            return null;
        }
        // Returns null both when no callback was registered and when the registered one has been
        // garbage-collected.
        return callbackRef.get();
    }
    
    public static Set<String> getDeviceRegisteredBiz()
    {
        LogUtilSync.d(LOGTAG, "getDeviceRegisteredBiz:");
        // Returns a live key view, so later registrations and removals show through it.
        return ((AbstractMap<String, String>) bizReisterDeviceBased).keySet();
    }
    
    public static Set<String> getUserRegisteredBiz()
    {
        LogUtilSync.d(LOGTAG, "getUserRegisteredBiz:");
        return ((AbstractMap<String, String>) bizReisterUserBased).keySet();
    }
    
    public static boolean isBizRegistered(String biz)
    {
        return bizReisterDeviceBased.containsKey(biz) || bizReisterUserBased.containsKey(biz);
    }
    
    public static void registerBiz(String biz)
    {
        LogUtilSync.d(LOGTAG, "register:[ biz=" + biz + " ]");
        String bizType = BizConfigure.getBizType(biz);
        // A biz of unknown type is only logged and stays unregistered, so the type maps must be
        // set before registering.
        if ("userBased".equals(bizType)) {
            bizReisterUserBased.put(biz, biz);
        } else if ("deviceBased".equals(bizType)) {
            bizReisterDeviceBased.put(biz, biz);
        } else {
            LogUtilSync.e(LOGTAG, "register: [ unknown biz ][ biz=" + biz + " ]");
        }
    }
    
    public static void registerBizCallback(String biz, ISyncCallback callback)
    {
        // A new callback replaces any earlier one for the biz, and it is stored before dispatchBiz
        // runs so that dispatch can find it.
        bizCallbackReister.put(biz, new WeakReference<>(callback));
        SyncDispatchManager.dispatchBiz(biz);
    }
    
    public static void unRegister(String biz)
    {
        LogUtilSync.d(LOGTAG, "unRegister:[ biz=" + biz + " ]");
        // The biz is removed from both sets because its type is not looked up here; its callback
        // stays until unregisterBizCallback.
        bizReisterDeviceBased.remove(biz);
        bizReisterUserBased.remove(biz);
    }
    
    public static void unregisterBizCallback(String biz)
    {
        bizCallbackReister.remove(biz);
        SyncDispatchManager.stopDispatchingBiz(biz);
    }
}
