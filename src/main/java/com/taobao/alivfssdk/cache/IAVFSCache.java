package com.taobao.alivfssdk.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;

/**
 * Cache contract with flat keys and group-scoped keys. It is Closeable so callers can release the
 * underlying storage.
 */
public interface IAVFSCache extends Closeable {

    interface OnObjectSetCallback {

        void onObjectSetCallback(@NonNull String key, boolean success);
    }

    /**
     * The variants ending in 2 also pass the group, for operations that are addressed by group and
     * key.
     */
    interface OnObjectSetCallback2 {

        void onObjectSetCallback2(@NonNull String group, String key, boolean success);
    }

    interface OnObjectGetCallback<T> {
    }

    interface OnObjectGetCallback2<T> {
    }

    interface OnObjectContainedCallback {
    }

    interface OnObjectContainedCallback2 {
    }

    interface OnObjectRemoveCallback {

        void onObjectRemoveCallback(@NonNull String key, boolean success);
    }

    interface OnObjectRemoveCallback2 {

        void onObjectRemoveCallback2(@NonNull String group, String key, boolean success);
    }

    interface OnAllObjectRemoveCallback {

        void onAllObjectRemoveCallback(boolean success);
    }

    interface OnStreamSetCallback {
    }

    interface OnStreamSetCallback2 {
    }

    interface OnStreamGetCallback {
    }

    interface OnStreamGetCallback2 {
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
     * This takes a ttl for each entry. putStream has no ttl parameter, so the implementation
     * chooses one.
     */
    boolean putObjectInGroup(@NonNull String group, String key, Object value, int ttl);

    boolean putStream(@NonNull String group, String key, @NonNull InputStream inputStream);

    boolean putStreamWithTtl(@NonNull String group, String key, @NonNull InputStream inputStream, int ttl);

    boolean removeObjectInGroup(@NonNull String group, String key);

    @Nullable
    <T> T getObjectInGroup(@NonNull String group, String key);
}
