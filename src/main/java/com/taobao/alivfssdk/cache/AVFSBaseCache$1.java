/*
 * Adapts a key-only contained callback to the two-key interface by dropping subKey and forwarding
 * the key and the result.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;

class AVFSBaseCache$1 implements IAVFSCache.OnObjectContainedCallback2{

    IAVFSCache.OnObjectContainedCallback val$callback;

    AVFSBaseCache$1(IAVFSCache.OnObjectContainedCallback callback){
        val$callback = callback;
    }
    @Override
    public void onObjectContainedCallback(@NonNull String key, String subKey, boolean contained) {
        val$callback.onObjectContainedCallback(key,contained);
    }
}
