/*
 * Keeps String-keyed values in an androidx LruCache and reports each removal (eviction,
 * replacement or explicit remove) to an optional listener with the key and old value.
 */
package com.zenvelix.android.performancev2.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;

public class FLruCache<T> extends LruCache<String, T> {

    private IEntryRemoveListener listener;

    /**
     * sizeOf is not overridden, so maxSize counts entries.
     */
    public FLruCache(int maxSize) {
        super(maxSize);
    }

    public void setEntryRemoveListener(IEntryRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void entryRemoved(boolean evicted, @NonNull String key, @NonNull T oldValue, @Nullable T newValue) {
        // Reading the field once makes the null check and the call use the same listener.
        IEntryRemoveListener listener = this.listener;
        if (listener != null) {
            listener.onEntryRemoved(evicted, key, oldValue);
        }
    }
}
