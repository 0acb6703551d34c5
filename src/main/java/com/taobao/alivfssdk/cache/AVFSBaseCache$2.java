/*
 * Runnable that deletes the captured key/subKey entry when run; delete only calls removeObject,
 * and its result is dropped.
 */
package com.taobao.alivfssdk.cache;

class AVFSBaseCache$2 implements Runnable{

    String val$key;
    String val$subKey;
    AVFSBaseCache val$cache;
    AVFSBaseCache$2(AVFSBaseCache cache,String key,String subKey){
        val$cache = cache;
        val$key=key;
        val$subKey = subKey;
    }

    @Override
    public void run() {
        val$cache.delete(val$key,val$subKey);
    }
}
