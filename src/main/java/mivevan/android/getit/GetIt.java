/*
 * Resolves one implementation of a service type, caching it per class name when the implementation
 * class is annotated @Singleton. getService reads instanceCache first. On a miss it takes a lock
 * keyed by the class name, checks again, then asks GetItServiceLoader for providers through the
 * main thread's context class loader and keeps only the first one. Results without @Singleton are
 * never cached, so each call builds a new object; get, of and a only delegate to getService.
 */
package mivevan.android.getit;

import android.os.Looper;
import android.util.Log;

import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class GetIt {
    private final static ConcurrentHashMap<String, Class<?>> classCache = new ConcurrentHashMap<>();//key is class name
    private final static ConcurrentHashMap<String, Object> instanceCache = new ConcurrentHashMap<>();//key is class name
    /**
     * Serializes loads of the same class name, while loads of different services can run at the
     * same time.
     */
    private final static KeyedLock loadLocks = new KeyedLock();

    public static <T> T getService(Class<T> c) {
        try {
            String tag = "GetIt-load";
            String className = c.getName();
            long start = System.currentTimeMillis();
            //first read instanceCache
            Object o = instanceCache.get(className);
            if (o == null && !classCache.containsKey(className)) {
                try {
                    loadLocks.lock(className);
                    //have a double check
                    o = instanceCache.get(className);
                    if (o != null) {
                        return (T) o;
                    }
                    ClassLoader classLoader = Looper.getMainLooper().getThread().getContextClassLoader();
                    Iterable<T> iterable = GetItServiceLoader.loadWithClassLoader(c, classLoader);
                    Iterator<T> serviceInstances = iterable.iterator();
                    if (serviceInstances.hasNext()) {
                        o = serviceInstances.next();
                    }
                    if (o != null && o.getClass().getAnnotation(Singleton.class) != null) {
                        // putIfAbsent keeps whichever instance was stored first, so threads racing
                        // here all return the same one.
                        Object exists = instanceCache.putIfAbsent(className, o);
                        if (exists != null) {
                            o = exists;
                        }
                    }
                    long cost = System.currentTimeMillis() - start;
                    Log.w(tag, className + "(" + cost + ")");
                } catch (Throwable e) {
                    Log.e(tag, e.getMessage(), e);
                } finally {
                    loadLocks.unlock(className);

                }
            } else if (o == null) {
                Class<?> clazz = classCache.get(className);
                if (clazz != null) {
                    // Needs an accessible no-arg constructor, and unlike the loader branch the
                    // result is cached without checking for @Singleton.
                    o = clazz.newInstance();
                    Object exists = instanceCache.putIfAbsent(className, o);
                    if (exists != null) {
                        o = exists;
                    }
                }
            }
            return (T) o;
        } catch (Exception e) {
            Log.e("GetIt", e.getMessage(), e);
            return null;
        }
    }

    public static <T> T get(Class<T> c) {
        return getService(c);
    }

    public static <T> T of(Class<T> c) {
        return getService(c);
    }

    public static <T> T a(Class<T> c) {
        return getService(c);
    }

    private static class KeyedLock {
        private final ConcurrentHashMap<String, java.util.concurrent.locks.ReentrantLock> locks = new ConcurrentHashMap<>();

        public void lock(String key) {
            java.util.concurrent.locks.ReentrantLock lock = locks.get(key);
            if (lock == null) {
                lock = new java.util.concurrent.locks.ReentrantLock();
                // putIfAbsent returns a lock that was already stored, or null when ours went in,
                // in which case ours is read back, so every caller for one key locks the same
                // ReentrantLock.
                lock = locks.putIfAbsent(key, lock);
                if (lock == null) {
                    lock = locks.get(key);
                }
            }
            lock.lock();
        }

        public void unlock(String key) {
            java.util.concurrent.locks.ReentrantLock lock = locks.get(key);
            if (lock != null) {
                lock.unlock();
            }
        }
    }
}
