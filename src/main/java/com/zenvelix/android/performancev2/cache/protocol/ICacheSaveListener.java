package com.zenvelix.android.performancev2.cache.protocol;

public interface ICacheSaveListener {
    /**
     * Called after data was stored under the id.
     */
    void onCacheSave(String id);
}
