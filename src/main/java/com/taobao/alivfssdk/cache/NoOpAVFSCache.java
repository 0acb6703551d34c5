/*
 * Supplies a cache that stores nothing and reports failure on every call: reads give null, writes,
 * removals and contains checks give false, sizes give -1 and key listing gives an empty list.
 * Callbacks passed in are still invoked, with false, so a caller waiting on one gets an answer.
 * One shared instance is created lazily through getInstance.
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NoOpAVFSCache extends AVFSBaseCache {

    private static NoOpAVFSCache instance = null;

    private NoOpAVFSCache() {
    }

    /**
     * Synchronized on the class, so two threads cannot both see null and build separate instances.
     */
    public synchronized static NoOpAVFSCache getInstance() {
        if (instance == null) {
            instance = new NoOpAVFSCache();
        }
        return instance;
    }

    @Override
    public List<String> listKeys(@NonNull String group) {
        // A new empty list on each call, so a caller that adds to it affects no other caller.
        return new ArrayList<>(0);
    }

    @Override
    public boolean putStreamWithTtl(@NonNull String group, String key, @NonNull InputStream inputStream, int ttl) {
        return false;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public long getSize(String group, String key) {
        return -1;
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public InputStream getStream(@NonNull String group, String key) {
        return null;
    }

    @Override
    public boolean putObjectInGroup(@NonNull String group, String key, Object value, int ttl) {
        return false;
    }

    @Nullable
    @Override
    public <T> T getObjectInGroup(@NonNull String group, String key) {
        return null;
    }

    @Override
    public boolean removeObjectInGroup(@NonNull String group, String key) {
        return false;
    }

    @Override
    public void removeAll(OnAllObjectRemoveCallback onAllObjectRemoveCallback) {
        // The callback runs on the caller's thread, before removeAll returns.
        if (onAllObjectRemoveCallback != null) {
            onAllObjectRemoveCallback.onAllObjectRemoveCallback(false);
        }
    }

    @Override
    public void removeObject(@NonNull String key, OnObjectRemoveCallback onObjectRemoveCallback) {
        if (onObjectRemoveCallback != null) {
            onObjectRemoveCallback.onObjectRemoveCallback(key, false);
        }
    }

    @Override
    public void setObject(@NonNull String key, Object value, OnObjectSetCallback onObjectSetCallback) {
        // The callback receives the key with false, on the caller's thread.
        if (onObjectSetCallback != null) {
            onObjectSetCallback.onObjectSetCallback(key, false);
        }
    }

    @Override
    public boolean containsObject(@NonNull String key, Object value) {
        return false;
    }

    @Nullable
    @Override
    public <T> T getObject(@NonNull String key) {
        return null;
    }

    @Override
    public boolean putStream(@NonNull String group, String key, @NonNull InputStream inputStream) {
        return false;
    }

    /**
     * The sub-key forms of AVFSBaseCache are overridden too, so they also find nothing and store
     * nothing.
     */
    @Nullable
    @Override
    public <T> T get(@NonNull String key, String subKey) {
        return null;
    }

    @Nullable
    @Override
    public <T> T get(@NonNull String key, String subKey, Class<T> clazz) {
        return null;
    }

    @Override
    public boolean put(@NonNull String key, String subKey, Object object, int expire) {
        return false;
    }

    @Override
    public boolean put(@NonNull String key, String subKey, @NonNull InputStream inputStream, int expire) {
        return false;
    }

    @Override
    public boolean contains(@NonNull String key, String subKey) {
        return false;
    }

    @Override
    public boolean removeObject(@NonNull String key, String subKey) {
        return false;
    }

    /**
     * Reports failure even with nothing to remove, like removeAll with a callback.
     */
    @Override
    public boolean removeAll() {
        return false;
    }
}
