package mivevan.android.cache.disk;

import android.util.Log;

import mivevan.android.cache.common.Cache;
import mivevan.android.cache.common.KeyTransformer;
import mivevan.android.cache.utils.CacheUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache that keeps one value per entry in a DiskLruCache. Keys pass through keyTransformer
 * before they reach it.
 */
public class FileCache implements Cache<String, InputStream> {

    private DiskLruCache diskLruCache;
    private KeyTransformer keyTransformer;

    /**
     * If DiskLruCache.open throws, the error is only logged and lookups then miss.
     */
    public FileCache(File root, int versionCode, int valueCount, long maxSize, KeyTransformer keyTransformer) {
        try {
            this.diskLruCache = DiskLruCache.open(root, versionCode, valueCount, maxSize);
            this.keyTransformer = keyTransformer;
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Returns the stream of value 0 of the entry, or null on a miss or an error.
     */
    public InputStream lookup(String key) {
        if (diskLruCache == null) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get((String) keyTransformer.transform(key));
            return snapshot == null ? null : snapshot.getInputStream(0);
        } catch (IOException e) {
            Log.w("StackTrace", e);
            return null;
        }
    }

    /**
     * Copies the stream into value 0 of the entry. An entry being written by another caller is
     * left alone.
     */
    public void store(String key, InputStream inputStream) {
        if (diskLruCache == null || inputStream == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        try {
            editor = diskLruCache.edit((String) keyTransformer.transform(key));
            if (editor == null) {
                return;
            }
            outputStream = editor.newOutputStream(0);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            outputStream = null;
            editor.commit();
            editor = null;
        } catch (IOException e) {
            Log.w("StackTrace", e);
        } finally {
            CacheUtil.closeQuietly(outputStream);
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e) {
                    Log.w("StackTrace", e);
                }
            }
        }
    }
}
