/*
 * Adapts a key-only object-get callback to the two-key interface, forwarding the key and the
 * fetched object and dropping subKey.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;

class AVFSBaseCache$3 implements IAVFSCache.OnObjectGetCallback2{

    IAVFSCache.OnObjectGetCallback val$callback;

    AVFSBaseCache$3(IAVFSCache.OnObjectGetCallback callback){
        val$callback = callback;
    }

    @Override
    public void onObjectGetCallback(@NonNull String key, String subKey, Object o) {
        val$callback.onObjectGetCallback(key,o);
    }
}
