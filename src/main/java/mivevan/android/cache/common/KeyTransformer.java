package mivevan.android.cache.common;

/**
 * Maps a caller's key to the key an entry is stored under.
 */
public interface KeyTransformer {
    <K> K transform(K key);
}
