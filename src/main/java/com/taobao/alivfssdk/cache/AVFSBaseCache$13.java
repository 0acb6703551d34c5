/*
 * Wraps a key-only stream-set callback as the two-key version, ignoring subKey and forwarding the
 * key with the success flag.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;

class AVFSBaseCache$13 implements IAVFSCache.OnStreamSetCallback2{

    IAVFSCache.OnStreamSetCallback val$callback;

    AVFSBaseCache$13(IAVFSCache.OnStreamSetCallback callback){
        val$callback = callback;
    }
    @Override
    public void onStreamSetCallback(@NonNull String key, String subKey, boolean success) {
        val$callback.onStreamSetCallback(key,success);
    }
}
