package mivevan.android.cache.common;

/**
 * Maps a caller's key to the key an entry is stored under.
 */
public interface KeyTransformer {
    /**
     * Keeps every key as the caller gave it.
     */
    KeyTransformer DEFAULT = new KeyTransformer() {
        @Override
        public <K> K transform(K key) {
            return key;
        }
    };

    <K> K transform(K key);
}
