/*
 * Declares the operations of a string-keyed cache that stores objects and streams, either under a
 * single key or under a group with a key inside it. Callback interfaces come in pairs: one reports
 * on a single key, the numbered variant on a group or on a key with a sub-key. The default methods
 * delegate straight to the abstract ones, so an implementation only has to supply those. The
 * interface extends Closeable, so a cache is released through close().
 */
package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;

public interface IAVFSCache extends Closeable {

    /**
     * Receives the outcome of setObject for the given key.
     */
    interface OnObjectSetCallback {

        void onObjectSetCallback(@NonNull String key, boolean success);
    }

    interface OnObjectSetCallback2 {

        void onObjectSetCallback(@NonNull String group, String key, boolean success);
    }

    interface OnObjectGetCallback<T> {

        void onObjectGetCallback(@NonNull String key, T object);
    }

    interface OnObjectGetCallback2<T> {

        void onObjectGetCallback(@NonNull String key, String subKey, T object);
    }

    interface OnObjectContainedCallback {

        void onObjectContainedCallback(@NonNull String key, boolean contained);
    }

    interface OnObjectContainedCallback2 {

        void onObjectContainedCallback(@NonNull String key, String subKey, boolean contained);
    }

    interface OnObjectRemoveCallback {

        void onObjectRemoveCallback(@NonNull String key, boolean success);
    }

    interface OnObjectRemoveCallback2 {

        void onObjectRemoveCallback(@NonNull String group, String key, boolean success);
    }

    /**
     * Reports whether removeAll succeeded; no key is passed because the call covers the whole
     * cache.
     */
    interface OnAllObjectRemoveCallback {

        void onAllObjectRemoveCallback(boolean success);
    }

    interface OnStreamSetCallback {

        void onStreamSetCallback(@NonNull String key, boolean success);
    }

    interface OnStreamSetCallback2 {

        void onStreamSetCallback(@NonNull String key, String subKey, boolean success);
    }

    interface OnStreamGetCallback {

        void onStreamGetCallback(@NonNull String key, InputStream stream);
    }

    interface OnStreamGetCallback2 {

        void onStreamGetCallback(@NonNull String key, String subKey, InputStream stream);
    }

    void removeAll(OnAllObjectRemoveCallback onAllObjectRemoveCallback);

    void removeObject(@NonNull String key, OnObjectRemoveCallback onObjectRemoveCallback);

    void setObject(@NonNull String key, Object value, OnObjectSetCallback onObjectSetCallback);

    boolean containsObject(@NonNull String key, Object value);

    @Nullable
    <T> T getObject(@NonNull String key);

    boolean isOpen();

    long getSize(String group, String key);

    InputStream getStream(@NonNull String group, String key);

    List<String> listKeys(@NonNull String group);

    /**
     * ttl is the lifetime given to the stored object; put(key, object) passes 0.
     */
    boolean putObjectInGroup(@NonNull String group, String key, Object value, int ttl);

    boolean putStream(@NonNull String group, String key, @NonNull InputStream inputStream);

    boolean putStreamWithTtl(@NonNull String group, String key, @NonNull InputStream inputStream, int ttl);

    boolean removeObjectInGroup(@NonNull String group, String key);

    @Nullable
    <T> T getObjectInGroup(@NonNull String group, String key);

    /**
     * Short forms used by AVFSBaseCache, mapped onto the methods above: a key alone is the key of
     * the object methods, and a key with a sub-key is a group with a key.
     */
    @Nullable
    default <T> T get(@NonNull String key) {
        return getObject(key);
    }

    /**
     * The key is passed as the group, with a null key and a ttl of 0, while get(key) reads through
     * getObject(key).
     */
    default boolean put(@NonNull String key, Object object) {
        return putObjectInGroup(key, null, object, 0);
    }

    default void put(@NonNull String key, Object object, OnObjectSetCallback onObjectSetCallback) {
        setObject(key, object, onObjectSetCallback);
    }

    /**
     * Passes null as the value argument of containsObject.
     */
    default boolean contains(@NonNull String key) {
        return containsObject(key, null);
    }

    default void remove(@NonNull String key, OnObjectRemoveCallback onObjectRemoveCallback) {
        removeObject(key, onObjectRemoveCallback);
    }

    default void clear(OnAllObjectRemoveCallback onAllObjectRemoveCallback) {
        removeAll(onAllObjectRemoveCallback);
    }

    /**
     * The key becomes the group and subKey the key of putStream, so no ttl is passed.
     */
    default boolean put(@NonNull String key, String subKey, @NonNull InputStream inputStream) {
        return putStream(key, subKey, inputStream);
    }
}
