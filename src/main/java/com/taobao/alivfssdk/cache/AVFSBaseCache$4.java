/*
 * Runnable that reads the key/subKey entry as the captured class when run; the returned value is
 * not kept.
 */
package com.taobao.alivfssdk.cache;

class AVFSBaseCache$4 implements Runnable {

    String val$key;
    String val$subKey;
    Class val$clazz;
    AVFSBaseCache val$cache;

    AVFSBaseCache$4(AVFSBaseCache cache, String key, String subKey, Class clazz) {
        val$cache = cache;
        val$key=key;
        val$subKey = subKey;
        val$clazz = clazz;
    }

    @Override
    public void run() {
        val$cache.get(val$key,val$subKey,val$clazz);
    }
}
