package com.taobao.alivfssdk.cache;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.InputStream;

/**
 * Base for IAVFSCache implementations. It maps the key-only calls and the callback-based calls
 * onto a few abstract key/subKey operations. The short forms fill in a null subKey and an expire
 * of 0, so subclasses only implement get, put, contains, removeObject and removeAll with both
 * keys. The async variants run the synchronous call on AsyncTask's default executor and pass its
 * result to the callback on that background thread.
 */
public abstract class AVFSBaseCache implements IAVFSCache {

    static {
        ReportUtil.trackClass(89174037);
        ReportUtil.trackClass(1442231793);
    }

    @Nullable
    @Override
    public <T> T get(@NonNull final String key) {
        // The cast to String selects get(String, String); a bare null would be ambiguous with
        // get(String, Class).
        return get(key, (String)null);
    }

    @Override
    public boolean put(@NonNull String key, Object object) {
        return put(key, null, object);
    }

    public boolean put(@NonNull String key, String subKey, Object object) {
        // Expire 0 is what every non-expiring put in this class passes to the abstract form.
        return put(key, subKey, object, 0);
    }

    @Override
    public void put(@NonNull final String key, Object object, OnObjectSetCallback onObjectSetCallback) {
        // Uses a null subKey and expire 0. The callback fires later on a background thread, not
        // before this method returns.
        putAsync(key, object, 0, onObjectSetCallback);
    }

    public void putAsync(@NonNull final String key, final String subKey, final Object object, OnObjectSetCallback2 onObjectSetCallback) {
        final OnObjectSetCallback2 callback = onObjectSetCallback;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // This put expands to the four-argument put with expire 0, so it matches the
                // synchronous two-key form.
                callback.onObjectSetCallback(key, subKey, put(key, subKey, object));
            }
        });
    }

    public void putAsync(@NonNull final String key, final Object object, int expire, OnObjectSetCallback onObjectSetCallback) {
        final OnObjectSetCallback callback = onObjectSetCallback;
        // Copied into a final local so the anonymous Runnable can capture it.
        final int exp = expire;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                callback.onObjectSetCallback(key, put(key, null, object, exp));
            }
        });
    }

    @Override
    public boolean contains(@NonNull String key) {
        return contains(key, (String)null);
    }

    @Override
    public void remove(@NonNull final String key, final OnObjectRemoveCallback onObjectRemoveCallback) {
        // Wraps the key-only callback so the subKey-aware remove can report to it, with subKey
        // null.
        remove(key, (String) null, new OnObjectRemoveCallback2() {
            @Override
            public void onObjectRemoveCallback(@NonNull String key, String subKey, boolean success) {
                onObjectRemoveCallback.onObjectRemoveCallback(key, success);
            }
        });
    }

    public void remove(@NonNull final String key, final String subKey, OnObjectRemoveCallback2 callback) {
        final OnObjectRemoveCallback2 removeCallback = callback;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // removeObject runs on the background thread and its result goes straight to the
                // callback; if it throws, the callback is never called.
                removeCallback.onObjectRemoveCallback(key, subKey, removeObject(key, subKey));
            }
        });
    }

    @Override
    public void clear(final OnAllObjectRemoveCallback onAllObjectRemoveCallback) {
        final OnAllObjectRemoveCallback on = onAllObjectRemoveCallback;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The callback receives removeAll's boolean after it returns, on the executor's
                // thread.
                on.onAllObjectRemoveCallback(removeAll());
            }
        });
    }

    @Override
    public boolean put(@NonNull String key, String subKey, @NonNull InputStream inputStream) {
        // Stream puts without an expiry use 0, like object puts.
        return put(key,subKey,inputStream,0);
    }

    @Nullable
    public abstract <T> T get(@NonNull String key, String subKey);

    @Nullable
    public abstract <T> T get(@NonNull String key, String subKey, Class<T> clazz);

    public abstract boolean put(@NonNull String key, String subKey, Object object, int expire);

    public abstract boolean put(@NonNull String key, String subKey, @NonNull InputStream inputStream, int expire);

    public abstract boolean contains(@NonNull String key, String subKey);

    public abstract boolean removeObject(@NonNull String key, String subKey);

    public abstract boolean removeAll();

    /**
     * remove and delete below are interchangeable; both return removeObject's result.
     */
    public boolean remove(@NonNull String key, String subKey) {
        return removeObject(key, subKey);
    }

    public boolean delete(@NonNull String key, String subKey) {
        return removeObject(key, subKey);
    }

}
