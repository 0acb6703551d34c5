/*
 * Runnable that removes one key/subKey entry from the captured cache when run, ignoring the
 * boolean result.
 */
package com.taobao.alivfssdk.cache;

class AVFSBaseCache$12 implements Runnable{


    String val$key;
    String val$subKey;
    AVFSBaseCache val$cache;

    AVFSBaseCache$12(AVFSBaseCache cache,String key,String subKey){
        val$cache = cache;
        val$key=key;
        val$subKey = subKey;
    }


    @Override
    public void run() {
        val$cache.remove(val$key,val$subKey);
    }
}
