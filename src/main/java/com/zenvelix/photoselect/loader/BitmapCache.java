/*
 * Keeps decoded bitmaps in one static LruCache shared by every LocalImageLoader. Null keys and
 * values are filtered out, because LruCache itself rejects nulls with an exception.
 */
package com.zenvelix.photoselect.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide memory cache of decoded thumbnails, keyed by their url, sized to an eighth of the
 * heap.
 */
public class BitmapCache {

    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count, so a 256 MB max heap
     * gives 32 MB. Math.min stops the long-to-int cast from overflowing on very large heaps.
     */
    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        return cache.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public static void clearCache() {
        cache.evictAll();
    }
}
