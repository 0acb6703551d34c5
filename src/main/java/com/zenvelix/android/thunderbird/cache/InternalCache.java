/*
 * Serves a string cache over Binder. Values go to an LRU memory cache and, when their lifetime is
 * long enough, also to a disk cache as serialized Entry objects. Lookups check memory first, then
 * disk, and return a JSON ThunderBirdCacheItem with a status code. Clients can mark keys as in
 * progress, query that mark, and receive notify broadcasts through registered callbacks.
 */
package com.zenvelix.android.thunderbird.cache;

import android.content.Context;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.disk.FileCache;
import mivevan.android.cache.memory.LruCachePolicy;
import mivevan.android.cache.memory.MemoryCache;
import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class InternalCache extends IThunderBirdCache.Stub {

    private static final String TAG = "ThunderBird";

    private static final int MAX_MEMORY_CACHE_SIZE = 100;

    /**
     * Serializable so it can be written to disk; the creation timestamp is stored with it, so a
     * disk entry keeps its original age.
     */
    private static class Entry implements Serializable {

        private final String data;

        private final long expiration;

        private final long timestamp;

        /**
         * expiration is a lifetime in milliseconds added to the creation time. For example, an
         * entry created at 1000 with expiration 5000 counts as valid through 6000.
         */
        public Entry(String data, long expiration) {
            this.data = data;
            this.timestamp = System.currentTimeMillis();
            this.expiration = expiration;
        }

        public String getData() {
            return data;
        }

        public long getExpiration() {
            return expiration;
        }

        public long getTimestamp() {
            return timestamp;
        }


        /**
         * Reads the whole stream into memory, then deserializes one object; a null stream or any
         * read or class error returns null.
         */
        private static Object decode(InputStream in) {
            if (in == null) {
                return null;
            }
            ObjectInputStream is = null;
            ByteArrayOutputStream baos = null;
            ByteArrayInputStream bais = null;
            try {
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] data = baos.toByteArray();

                bais = new ByteArrayInputStream(data);
                is = new ObjectInputStream(bais);
                return is.readObject();
            } catch (Exception e) {
                android.util.Log.w("StackTrace", e);
            } finally {
                CacheUtil.closeQuietly(is);
                CacheUtil.closeQuietly(bais);
                CacheUtil.closeQuietly(baos);
            }
            return null;
        }

        /**
         * Serializes this entry into an in-memory stream for the disk cache.
         */
        private InputStream encode() {
            ObjectOutputStream os = null;
            ByteArrayOutputStream baos = null;
            byte[] bytes = null;
            try {
                baos = new ByteArrayOutputStream(1024);
                os = new ObjectOutputStream(baos);
                os.writeObject(this);
                bytes = baos.toByteArray();
            } catch (Exception e) {
                android.util.Log.w("StackTrace", e);
            } finally {
                CacheUtil.closeQuietly(os);
                CacheUtil.closeQuietly(baos);
            }
            return new ByteArrayInputStream(bytes);
        }
    }

    private final RemoteCallbackList<IThunderBirdCallback> callbacks;

    private final FileCache diskCache;

    private final Set<String> ongoingKeys;

    /**
     * Each entry counts as size 1, so the limit is 100 entries, and the least recently used entry
     * is evicted first.
     */
    private final MemoryCache<String, Entry> memoryCache = new MemoryCache<>(
            new LruCachePolicy<String, Entry>() {
                @Override
                public int computeValueSize(Entry value) {
                    return 1;
                }

                @Override
                public int maxCacheSize() {
                    return MAX_MEMORY_CACHE_SIZE;
                }
            }, KeyTransformer.DEFAULT);


    InternalCache() {
        Context context = StaticContext.getContext();
        String path = CacheUtil.getDiskCacheDir(context);
        File root = new File(path);
        diskCache = new FileCache(root, VersionUtils.getVersionCode(context), 1, CacheUtil.getDiskCacheSize(root),
                new KeyTransformer() {
            @Override
            public <K> K transform(K k) {
                // Disk file names use the lowercase hex digest of the key rather than the raw
                // string.
                if (k instanceof String) {
                    String key = (String) k;
                    String hashed =
                            SignWorker.digestHex(key).toLowerCase();
                    UniApi.getLogger().d(TAG, "transform key: " + k + " -> " + hashed);
                    return (K) hashed;
                }
                return k;
            }
        });

        // Synchronized because Binder calls may arrive on several threads at once.
        ongoingKeys = Collections.synchronizedSet(new HashSet<String>(3));
        callbacks = new RemoteCallbackList<>();
    }

    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble,
                           String aString) throws RemoteException {

    }

    @Override
    public String getFromCache(String key) throws RemoteException {
        Entry entry = memoryCache.lookup(key);
        if (entry == null) {
            InputStream in = null;
            try {
                in = diskCache.lookup(key);
                Object obj = Entry.decode(in);
                UniApi.getLogger().d(TAG, "read from disk cache: " + key);
                if (obj instanceof Entry) {
                    entry = (Entry) obj;
                } else {
                    entry = null;
                }
            } catch (Exception e) {
            } finally {
                CacheUtil.closeQuietly(in);
            }
        }
        boolean hit;
        if (entry == null) {
            hit = false;
        } else {
            long deadline = entry.expiration + entry.timestamp;
            hit = !(System.currentTimeMillis() > deadline);
        }
        // -1: not cached, -2: expired, 0: valid
        ThunderBirdCacheItem item;
        if (entry == null) {
            item = new ThunderBirdCacheItem(null, -1);
        } else if (!hit) {
            item = new ThunderBirdCacheItem(null, -2);
        } else {
            // Only valid hits are tracked, and the value sent is always the string true.
            ATSTracker.track(String.valueOf(hit));
            item = new ThunderBirdCacheItem(entry.data, 0);
        }
        return JSON.toJSONString(item);
    }

    @Override
    public boolean isOngoing(String key) throws RemoteException {
        return ongoingKeys.contains(key);
    }

    @Override
    public void notify(String status, String successData) throws RemoteException {
        // RemoteCallbackList allows one broadcast at a time, so the lock keeps concurrent notify
        // calls apart, and finishBroadcast in finally closes the broadcast even if an unchecked
        // exception escapes.
        synchronized (callbacks) {
            if (callbacks.getRegisteredCallbackCount() > 0) {
                int N = callbacks.beginBroadcast();
                try {
                    for (int i = 0; i < N; i++) {
                        IThunderBirdCallback callback = callbacks.getBroadcastItem(i);
                        if (callback != null) {
                            try {
                                // A RemoteException from one client, such as a dead process, is
                                // logged and the loop goes on to the rest.
                                callback.onNotified(status, successData);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } finally {
                    callbacks.finishBroadcast();
                }
            }
        }
    }

    @Override
    public void ongoingFinish(String key) throws RemoteException {
        ongoingKeys.remove(key);
    }

    @Override
    public void ongoingStart(String key) throws RemoteException {
        // Keys form a set, so a second start for the same key changes nothing and one finish
        // clears it.
        ongoingKeys.add(key);
    }

    @Override
    public void registerCallback(IThunderBirdCallback callback) throws RemoteException {
        callbacks.register(callback);
    }

    @Override
    public void setToCache(String key, long expiration, String data) throws RemoteException {
        Entry entry = new Entry(data, expiration);
        memoryCache.store(key, entry);
        // Only entries living longer than 30000 ms are also written to disk; shorter ones exist
        // only in memory and are lost on eviction or when the process ends.
        if (expiration > 30000L) {
            UniApi.getLogger().d(TAG, "write to disk cache: " + key);
            diskCache.store(key, entry.encode());
        }
    }
}
