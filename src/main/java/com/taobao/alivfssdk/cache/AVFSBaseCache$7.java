/*
 * Runnable that stores a value with an expiry in the captured cache and then reports the outcome
 * with the same key and subKey.
 */
package com.taobao.alivfssdk.cache;

class AVFSBaseCache$7 implements Runnable {


    String val$key;
    String val$subKey;
    int val$expire;
    Object val$value;
    IAVFSCache.OnObjectSetCallback2 val$callback;
    AVFSBaseCache val$cache;

    AVFSBaseCache$7(AVFSBaseCache cache,String key,String subKey,int expire,Object value,IAVFSCache.OnObjectSetCallback2 callback) {
        val$cache = cache;
        val$key=key;
        val$subKey = subKey;
        val$expire = expire;
        val$value = value;
        val$callback = callback;
    }

    @Override
    public void run() {
        IAVFSCache.OnObjectSetCallback2 callback = val$callback;
        // The put runs first, on whichever thread runs this, and only its boolean reaches the
        // callback. A null callback would fail only after the value was already stored.
        callback.onObjectSetCallback(val$key, val$subKey, val$cache.put(val$key, val$subKey, val$value, val$expire));
    }
}
