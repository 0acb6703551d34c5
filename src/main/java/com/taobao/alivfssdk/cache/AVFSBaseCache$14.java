/*
 * Runnable that stores the captured stream under key and subKey in the given cache when run,
 * discarding the result.
 */
package com.taobao.alivfssdk.cache;

import java.io.InputStream;

class AVFSBaseCache$14 implements Runnable{

    String val$key;
    String val$subKey;
    InputStream val$stream;
    AVFSBaseCache val$cache;

    AVFSBaseCache$14(AVFSBaseCache cache,String key,String subKey,InputStream stream){
        val$cache = cache;
        val$key=key;
        val$subKey=subKey;
        val$stream=stream;
    }


    @Override
    public void run() {
        // An expire of 0 is the value the non-expiring put overloads in AVFSBaseCache pass down.
        val$cache.put(val$key,val$subKey,val$stream,0);
    }
}
