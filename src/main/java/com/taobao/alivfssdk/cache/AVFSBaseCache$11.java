/*
 * Adapts a key-only stream-get callback to the two-key form, discarding subKey and passing the key
 * and stream through.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;

import java.io.InputStream;

class AVFSBaseCache$11 implements IAVFSCache.OnStreamGetCallback2{

    IAVFSCache.OnStreamGetCallback val$callback;

    AVFSBaseCache$11(IAVFSCache.OnStreamGetCallback callback){
        val$callback = callback;
    }

    @Override
    public void onStreamGetCallback(@NonNull String key, String subKey, InputStream stream) {
        val$callback.onStreamGetCallback(key,stream);
    }
}
