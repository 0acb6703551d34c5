package com.zenvelix.commonui.utils;

import android.util.LruCache;

/**
 * Remembers the URL decided for an image at a given size, so the decision is made once per URL
 * and size.
 */
public class ImageCacheManager {
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    private final LruCache<String, String> decidedUrls = new LruCache<String, String>(200);

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    private static String key(String url, int width, int height) {
        return url + "_" + width + "_" + height;
    }

    public String getCacheDecideUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        return decidedUrls.get(key(url, width, height));
    }

    public void putCacheUrl(String url, int width, int height, String decidedUrl) {
        if (url == null || decidedUrl == null) {
            return;
        }
        decidedUrls.put(key(url, width, height), decidedUrl);
    }
}
