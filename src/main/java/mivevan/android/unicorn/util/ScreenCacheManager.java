/*
 * Stores page screenshots as JPEG files in a disk LRU cache under the app's cache directory, keyed
 * by a value that CacheKeyHelper derives from the page URL. The single instance opens the cache
 * once; if that open fails, diskCache stays null and save, remove and get do nothing, with get
 * returning null. Only reading is gated by the "screen_cache_v2" switch, so screenshots are still
 * written and removed when it is off.
 */
package mivevan.android.unicorn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.disk.DiskLruCache;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.IOException;

public class ScreenCacheManager {

    private static ScreenCacheManager sInstance;
    private static DiskLruCache diskCache;

    private ScreenCacheManager() {
        try {
            // Uses the app version code as the cache version, one value per entry (index 0 below),
            // and a 20 * 1024 * 1024 = 20,971,520 byte cap.
            diskCache = DiskLruCache.open(new File(StaticContext.getApplication().getCacheDir(), "webview_screen"), VersionUtils.getVersionCode(StaticContext.getApplication()), 1, 20 * 1024 * 1024);
        } catch (IOException e) {
            // Only logged, so diskCache keeps its null and every later call checks for that.
            LogHelper.error("ScreenCacheManager", e.getMessage(), e);
        }
    }

    public static ScreenCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenCacheManager();
        }
        return sInstance;
    }

    public boolean isEnabled() {
        // Defaults to on when the switch has no value.
        return H5Utils.getBoolean("screen_cache_v2", true);
    }


    public boolean hasSnapshotArg(String url) {
        try {
            // Needs the exact text "true": "?_fli_load_snapshot=true" passes, "=1" does not; the
            // switch must also be on, and a URL that fails to parse gives false.
            return "true".equals(Uri.parse(url).getQueryParameter("_fli_load_snapshot")) && isEnabled();
        } catch (Exception e) {
            LogHelper.error("hasSnapshotArg", e.getMessage(), e);
        }
        return false;
    }

    public void removeScreen(String url) {
        if (diskCache == null || url == null) {
            return;
        }

        try {
            String cacheKey = getCacheKey(url);
            if (cacheKey != null) {
                diskCache.remove(cacheKey);
            }
        } catch (Exception e) {
            LogHelper.error("removeScreen", e.getMessage(), e);
        }
    }


    public void saveScreen(String url, Bitmap bitmap) {
        try {
            if (diskCache != null && bitmap != null) {
                String cacheKey = getCacheKey(url);
                DiskLruCache.Editor editor;
                // A null editor means no write is possible right now, so the save is silently
                // skipped.
                editor = diskCache.edit(cacheKey);
                if (editor != null) {
                    java.io.OutputStream outputStream = null;
                    boolean committed = false;
                    try {
                        outputStream = editor.newOutputStream(0);
                        // JPEG at quality 70; if compression reports failure, committed stays
                        // false and the finally block aborts the entry.
                        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                        if (success) {
                            outputStream.flush();
                            outputStream.close();
                            // Cleared so the finally block does not close the stream a second
                            // time.
                            outputStream = null;
                            editor.commit();
                            committed = true;
                        }
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                        // Discards the half-written entry whenever compression failed or an
                        // exception came before commit.
                        if (!committed) {
                            try {
                                editor.abort();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error("saveScreen", e.getMessage(), e);
        }
    }

    public Bitmap getScreen(final String url) {
        try {
            if (isEnabled()) {
                String cacheKey = getCacheKey(url);
                DiskLruCache.Snapshot snapshot;
                if (diskCache != null) {
                    snapshot = diskCache.get(cacheKey);
                    if (snapshot != null) {
                        java.io.InputStream inputStream = snapshot.getInputStream(0);
                        // The stream is closed only after decoding, and the result may be null if
                        // the stored bytes are not a decodable image.
                        Bitmap result = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        return result;
                    }
                }

            }
        } catch (Exception e) {
            LogHelper.error("saveScreen", e.getMessage(), e);
        }

        return null;
    }

    /**
     * All three cache operations go through this, so a screenshot saved for a URL is found and
     * removed under the same key.
     */
    private String getCacheKey(String url) {
        return CacheKeyHelper.buildKey(url, true);
    }
}
