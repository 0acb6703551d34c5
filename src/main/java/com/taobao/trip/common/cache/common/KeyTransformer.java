/*
 * Maps a cache key to the key actually stored. IDENTITY returns the key unchanged unless $ipChange
 * is set, in which case ipc$dispatch supplies the result.
 */
package com.taobao.trip.common.cache.common;

import com.android.alibaba.ip.runtime.IpChange;

public interface KeyTransformer {
    KeyTransformer IDENTITY = new KeyTransformer() {
        public static transient volatile IpChange $ipChange;

        @Override
        public <K> K transform(K k) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? k : (K) ipChange.ipc$dispatch("transform.(Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, k});
        }
    };

    <K> K transform(K k);
}
