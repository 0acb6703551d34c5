/*
 * Keeps items in named groups, each backed by its own FLruCache, while a shared counter tracks the
 * total across all groups. put creates a group's cache on first use and wires it to
 * entryRemoveListener, so evictions inside any group flow back here to lower the total and reach
 * the outside IFPEntryRemoveListener. When the total passes maxSize, put trims one entry from the
 * largest group, and onLowMemory halves every group. Every change to the counter happens under a
 * lock on the instance.
 */
package com.zenvelix.android.performancev2.cache;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.cache.protocol.IEntryRemoveListener;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FPLruCache<T> {

    /**
     * Maps each group name to its own FLruCache, and each is created with the full maxSize, so
     * maxSize bounds a single group as well as the total kept in currentSize.
     */
    private Map<String,FLruCache<T>> caches=new ConcurrentHashMap<>();
    private IFPEntryRemoveListener removeListener;
    private int maxSize;
    /**
     * Entry count across all groups: put raises it for new keys, and it drops in remove and on
     * evictions reported through entryRemoveListener.
     */
    private int currentSize;
    public FPLruCache(int maxSize){
        this.maxSize=maxSize;
    }

    public void setRemoveListener(IFPEntryRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void put(String key,String group,T item){
        // A null or empty key or group is ignored without storing anything.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(group))return;
        synchronized(this){
            FLruCache<T> cache=caches.get(group);
            if(cache==null){
                cache=new FLruCache<>(maxSize);
                cache.setEntryRemoveListener(entryRemoveListener);
                caches.put(group,cache);
            }
            // A null return is taken to mean the key was new, so only then does the total grow,
            // and replacing an existing value leaves the count unchanged.
            T expectItem=cache.put(key,item);
            if(expectItem==null){
                currentSize++;
            }
        }
        // Example: with maxSize 3 and groups A and B holding two entries each, the total is 4, so
        // one entry is trimmed from a largest group.
        if(currentSize>maxSize){
            trimLargestCache();
        }
    }

    public T get(String key,String group){
        FLruCache<T> cache=caches.get(group);
        if(cache==null){
            return null;
        }
        return cache.get(key);
    }

    public T remove(String key,String group){
        FLruCache<T> cache=caches.get(group);
        if(cache == null) return null;
        T item = cache.remove(key);
        synchronized (this){
            if(item != null) currentSize--;
        }
        if(item != null && removeListener != null){
            removeListener.onEntryRemoved(item);
        }
        return item;
    }

    // Drops one entry from the group that currently holds the most entries, if the total is still
    // over maxSize.
    private void trimLargestCache() {
        synchronized (this){
            if(currentSize<=maxSize) return;
            FLruCache largestCache=null;
            int max=0;
            Set<Map.Entry<String,FLruCache<T>>> entrySet= caches.entrySet();
            for(Map.Entry<String,FLruCache<T>> entry:entrySet){
                FLruCache<T> cs=entry.getValue();
                // The comparison is strict, so on a tie the first group met in map iteration is
                // chosen.
                if(cs.size()>max){
                    max=cs.size();
                    largestCache=cs;
                }
            }
            if(largestCache != null){
                largestCache.trimToSize(largestCache.size() - 1);
            }
        }
    }

    public void onLowMemory() {
        synchronized (this){
            Collection<FLruCache<T>> cs= caches.values();
            for(FLruCache<T> c:cs){
                // Integer halving: a group of 5 entries is trimmed to 2, and a group with a single
                // entry is trimmed to 0.
                c.trimToSize(c.size()/2);
            }
        }
    }

    private IEntryRemoveListener entryRemoveListener=new IEntryRemoveListener() {
        @Override
        public void onEntryRemoved(boolean evicted, String key, Object value) {
            // Only evictions change the count here, because remove counts explicit removals and
            // notifies removeListener itself.
            if(evicted){
                synchronized (FPLruCache.this){
                    currentSize--;
                }
                if(removeListener!=null){
                    removeListener.onEntryRemoved(value);
                }
            }
        }
    };

    /**
     * The keys held, over all groups.
     */
    public Set<String> getKeySet() {
        Set<String> keys = new HashSet<>();
        for (FLruCache<T> cache : caches.values()) {
            // Keys are merged into a set, so a key present in two groups appears only once.
            keys.addAll(cache.snapshot().keySet());
        }
        return keys;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void removeAll() {
        synchronized (this){
            Collection<FLruCache<T>> cs= caches.values();
            for(FLruCache<T> c:cs){
                c.evictAll();
            }
        }
    }

    public interface IFPEntryRemoveListener {
        void onEntryRemoved(Object item);
    }
}
