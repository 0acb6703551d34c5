package mivevan.android.cache.common;

/**
 * A store of values of type V under keys of type K, in memory or on disk.
 */
public interface Cache<K, V> {
}
