/*
 * Key conversion applied to map keys. IDENTITY returns each key unchanged unless its static
 * $ipChange field holds an IpChange, in which case ipc$dispatch computes the result.
 */
package com.zenvelix.android.performancev2.cache.protocol;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * Map的键值转换
 *
 */
public interface KeyTransformer {
    KeyTransformer IDENTITY = new KeyTransformer() {
        public static transient volatile IpChange $ipChange;

        @Override
        public <K> K transform(K key) {
            IpChange ipChange = $ipChange;
            return (ipChange == null || !(ipChange instanceof IpChange)) ? key : (K) ipChange.ipc$dispatch("transform.(Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, key});
        }
    };

    <K> K transform(K k);
}
