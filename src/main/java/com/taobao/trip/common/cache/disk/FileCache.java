/*
 * Stores streams in a DiskLruCache and reads them back, passing every key through a KeyTransformer
 * first. defaultFileCache builds one in Util's disk cache directory with one value per entry and
 * the identity transformer. save copies a stream into value 0 of the transformed key, and get
 * opens value 0 of the same key. Because the constructor only logs open failures, a null
 * diskLruCache makes save do nothing, get return null and clear skip the delete. Each method
 * forwards to $ipChange.ipc$dispatch instead when that field is set.
 */
package com.taobao.trip.common.cache.disk;

import mivevan.android.cache.disk.DiskLruCache;
import android.content.Context;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.cache.Util;
import com.taobao.trip.common.cache.common.Cache;
import com.taobao.trip.common.cache.common.KeyTransformer;
import com.taobao.trip.common.util.TLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCache implements Cache<String, InputStream> {
    public static transient volatile IpChange $ipChange;

    private DiskLruCache diskLruCache;
    /**
     * Can be replaced by setKeyTransformer. save and get must use the same transformer, or an
     * entry saved earlier can no longer be found.
     */
    private KeyTransformer keyTransformer;

    static {
        ReportUtil.a(1035123822);
        ReportUtil.a(72147928);
    }

    public static FileCache defaultFileCache(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (FileCache) ipChange.ipc$dispatch("defaultFileCache.(Landroid/content/Context;)Lcom/taobao/trip/common/cache/disk/FileCache;", new Object[]{context});
        }
        File file = new File(Util.getDiskCacheDir(context));
        // A valueCount of 1 matches save and get, which only use index 0. The size cap comes from
        // Util.calculateDiskCacheSize on the same directory.
        return new FileCache(file, Util.getAppVersion(context), 1, Util.calculateDiskCacheSize(file), KeyTransformer.IDENTITY);
    }

    public FileCache(File file, int appVersion, int valueCount, long maxSize, KeyTransformer keyTransformer) {
        // On IOException the error is only logged, and diskLruCache stays null.
        this.keyTransformer = keyTransformer;
        try {
            this.diskLruCache = DiskLruCache.open(file, appVersion, valueCount, maxSize);
        } catch (IOException e) {
            Log.w("StackTrace", e);
        }
    }

    public void setKeyTransformer(KeyTransformer keyTransformer) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.keyTransformer = keyTransformer;
        } else {
            ipChange.ipc$dispatch("setKeyTransformer.(Lcom/taobao/trip/common/cache/common/KeyTransformer;)V", new Object[]{this, keyTransformer});
        }
    }

    @Override
    public void save(String key, InputStream inputStream) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("save.(Ljava/lang/String;Ljava/io/InputStream;)V", new Object[]{this, key, inputStream});
        } else if (inputStream != null && this.diskLruCache != null) {
            // The transformer must return a String, or this cast throws ClassCastException.
            String cacheKey = (String) this.keyTransformer.transform(key);
            DiskLruCache.Editor editor = null;
            OutputStream outputStream = null;
            try {
                // When edit gives null, nothing is copied and no entry is created.
                editor = this.diskLruCache.edit(cacheKey);
                if (editor != null) {
                    outputStream = editor.newOutputStream(0);
                    // Copies in 1 KB chunks until read returns -1. For example, a 2500-byte stream
                    // is written as 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                    // Commits only after the flush, so the entry holds every copied byte.
                    editor.commit();
                }
                // Cleanup on success: the editor is already committed, so abortUnlessCommitted
                // leaves the entry in place.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (editor != null) {
                        editor.abortUnlessCommitted();
                    }
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                }
            } catch (IOException e2) {
                Log.w("StackTrace", e2);
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (editor != null) {
                        editor.abortUnlessCommitted();
                    }
                } catch (Exception e3) {
                    Log.w("StackTrace", e3);
                }
            } catch (Throwable th) {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (editor != null) {
                        editor.abortUnlessCommitted();
                    }
                } catch (Exception e4) {
                    Log.w("StackTrace", e4);
                }
                throw th;
            }
        }
    }

    @Override
    public InputStream get(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (InputStream) ipChange.ipc$dispatch("get.(Ljava/lang/String;)Ljava/io/InputStream;", new Object[]{this, key});
        }
        TLog.d("dying", "file cache get");
        if (this.diskLruCache == null) {
            return null;
        }
        String cacheKey = (String) this.keyTransformer.transform(key);
        InputStream inputStream = null;
        try {
            // A null snapshot means there is no entry for the key, and null is returned. Otherwise
            // the caller receives the stream of value 0.
            DiskLruCache.Snapshot snapshot = this.diskLruCache.get(cacheKey);
            if (snapshot != null) {
                inputStream = snapshot.getInputStream(0);
                TLog.d("dying", "input stream " + inputStream);
            }
        } catch (IOException e) {
            Log.w("StackTrace", e);
            TLog.d("dying", "input stream " + inputStream);
        }
        TLog.d("dying", "input stream is " + inputStream);
        return inputStream;
    }

    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                if (this.diskLruCache != null) {
                    // A failure of the whole-cache delete is only logged.
                    this.diskLruCache.delete();
                }
            } catch (IOException e) {
                Log.w("StackTrace", e);
            }
        } else {
            ipChange.ipc$dispatch("clear.()V", new Object[]{this});
        }
    }
}
