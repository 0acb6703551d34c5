/*
 * Keeps images as streams in a DiskLruCache under an image subdirectory and writes them off the
 * caller's thread. getInstance lazily creates one shared instance through defaultFileCache, whose
 * transformer turns each key into a hex MD5 string. save wraps the stream in a Writer, cancels any
 * pending Writer for the same key and queues the new one on a single-thread executor. The Writer
 * copies the stream into value 0, flushes and then removes itself from writers. get reads
 * synchronously, so it only sees committed data, and clear shuts the executor, deletes the cache
 * and releases the shared instance.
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
import com.taobao.trip.common.util.StaticContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageFileCache implements Cache<String, InputStream> {
    public static transient volatile IpChange $ipChange;

    /**
     * The shared instance, read and assigned only while the class lock is held, in getInstance and
     * clear.
     */
    private static ImageFileCache sInstance = null;
    /**
     * Absolute path of the image directory, set by each defaultFileCache call and null until the
     * first one.
     */
    private static String cacheDirectory;

    private DiskLruCache diskLruCache;

    /**
     * A single thread, so queued writes run one at a time in submission order.
     */
    private ExecutorService executorService;

    private KeyTransformer keyTransformer;

    /** Pending writes, keyed by the original cache key. */
    private Map<String, Writer> writers;

    static {
        ReportUtil.a(1449894979);
        ReportUtil.a(72147928);
    }

    /**
     * The context matters only when the instance is created: on the first call, and on the first
     * after clear(). A null context falls back to StaticContext.context().
     */
    public static synchronized ImageFileCache getInstance(Context context) {
        ImageFileCache imageFileCache;
        synchronized (ImageFileCache.class) {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                if (context == null) {
                    context = StaticContext.context();
                }
                if (sInstance == null) {
                    sInstance = defaultFileCache(context);
                }
                imageFileCache = sInstance;
            } else {
                imageFileCache = (ImageFileCache) ipChange.ipc$dispatch("getInstance.(Landroid/content/Context;)Lcom/taobao/trip/common/cache/disk/ImageFileCache;", new Object[]{context});
            }
        }
        return imageFileCache;
    }

    public static String getCacheDirectory() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? cacheDirectory : (String) ipChange.ipc$dispatch("getCacheDirectory.()Ljava/lang/String;", new Object[0]);
    }

    public void flush() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // Flushes DiskLruCache's buffered state to disk. Any failure, including a null
                // diskLruCache, is only logged.
                this.diskLruCache.flush();
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        } else {
            ipChange.ipc$dispatch("flush.()V", new Object[]{this});
        }
    }

    public String getCacheFileName(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getCacheFileName.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, key});
        }
        // Returns the name the key is stored under, the same value that get and Writer.run
        // compute. With the default transformer that is a 32-character hex MD5, and with no
        // transformer it is null.
        if (this.keyTransformer == null) {
            return null;
        }
        return (String) this.keyTransformer.transform(key);
    }

    public static ImageFileCache defaultFileCache(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (ImageFileCache) ipChange.ipc$dispatch("defaultFileCache.(Landroid/content/Context;)Lcom/taobao/trip/common/cache/disk/ImageFileCache;", new Object[]{context});
        }
        // mkdir creates only this last directory level, so Util's cache directory must already
        // exist. Its result is not checked.
        File file = new File(Util.getDiskCacheDir(context), "image");
        cacheDirectory = file.getAbsolutePath();
        if (!file.exists()) {
            file.mkdir();
        }
        // Keys are stored as the hex MD5 of the original key
        return new ImageFileCache(file, Util.getAppVersion(context), Util.calculateDiskCacheSize(file), new KeyTransformer() {
            public static transient volatile IpChange $ipChange;

            @Override
            public <K> K transform(K k) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    String key = (String) k;
                    try {
                        // Hashes key.getBytes(), which uses the platform default charset. If MD5
                        // is unavailable, the name falls back to the key's decimal hashCode, so
                        // keys with equal hash codes then share one entry.
                        MessageDigest instance = MessageDigest.getInstance("MD5");
                        instance.update(key.getBytes());
                        return (K) a(instance.digest());
                    } catch (NoSuchAlgorithmException e) {
                        return (K) String.valueOf(k.hashCode());
                    }
                } else {
                    return (K) ipChange2.ipc$dispatch("transform.(Ljava/lang/Object;)Ljava/lang/Object;", new Object[]{this, k});
                }
            }

            // Hex-encodes the digest as two characters per byte, so a 16-byte MD5 gives 32
            // characters.
            private String a(byte[] bytes) {
                IpChange ipChange2 = $ipChange;
                if (ipChange2 == null || !(ipChange2 instanceof IpChange)) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < bytes.length; i++) {
                        // Masking with 0xff makes the byte unsigned: byte -1 becomes 255 and
                        // prints as ff, while 10 prints as a and is padded to 0a below.
                        String hexString = Integer.toHexString(bytes[i] & 0xff);
                        if (hexString.length() == 1) {
                            sb.append('0');
                        }
                        sb.append(hexString);
                    }
                    return sb.toString();
                }
                return (String) ipChange2.ipc$dispatch("a.([B)Ljava/lang/String;", new Object[]{this, bytes});
            }
        });
    }

    /**
     * Uses one value per entry. If open throws, the error is logged and keyTransformer,
     * executorService and writers all stay null, because they are assigned after open.
     */
    public ImageFileCache(File file, int appVersion, long maxSize, KeyTransformer keyTransformer) {
        try {
            this.diskLruCache = DiskLruCache.open(file, appVersion, 1, maxSize);
            this.keyTransformer = keyTransformer;
            this.executorService = Executors.newSingleThreadExecutor();
            this.writers = new ConcurrentHashMap<>();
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
            return;
        }
        // The Writer is built even when it will not run, so that cancel can still close the
        // stream.
        Writer writer = new Writer(key, inputStream, this);
        if (this.executorService != null) {
            // Keeps at most one pending Writer per key by cancelling the earlier one and closing
            // its stream. cancel(false) skips that Writer if it is still queued but does not
            // interrupt one already running.
            Writer remove = this.writers.remove(key);
            if (remove != null) {
                remove.cancel();
            }
            // The future is set before the Writer is published in writers, so a later save for the
            // same key can cancel it.
            writer.future = this.executorService.submit(writer);
            this.writers.put(key, writer);
        } else {
            // executorService is null only when the constructor failed, so the stream is closed
            // and nothing is saved.
            writer.cancel();
        }
    }

    @Override
    public InputStream get(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (InputStream) ipChange.ipc$dispatch("get.(Ljava/lang/String;)Ljava/io/InputStream;", new Object[]{this, key});
        }
        InputStream inputStream = null;
        // Transforms the key the same way Writer.run does, so reads find what writes stored. With
        // no transformer the raw key is used.
        String cacheKey = this.keyTransformer != null ? (String) this.keyTransformer.transform(key) : key;
        try {
            // Only reaches data a Writer has already committed, so a save still queued or running
            // for this key is not visible yet.
            DiskLruCache.Snapshot snapshot = this.diskLruCache.get(cacheKey);
            if (snapshot != null) {
                inputStream = snapshot.getInputStream(0);
            }
        } catch (IOException e) {
            Log.w("StackTrace", e);
        } catch (Exception e2) {
            Log.w("StackTrace", e2);
        }
        return inputStream;
    }

    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // shutdown refuses new submissions but still lets already queued Writers run.
                this.executorService.shutdown();
                this.writers.clear();
                this.diskLruCache.delete();
            } catch (IOException e) {
                Log.w("StackTrace", e);
            } catch (Exception e2) {
                Log.w("StackTrace", e2);
            }
            // This instance takes no more writes or reads, so the next getInstance opens a new one.
            synchronized (ImageFileCache.class) {
                if (sInstance == this) {
                    sInstance = null;
                }
            }
        } else {
            ipChange.ipc$dispatch("clear.()V", new Object[]{this});
        }
    }

    /**
     * Copies one save's stream into the cache on the executor thread. save registers it in
     * writers, and complete removes it when done.
     */
    public static class Writer implements Runnable {
        public static transient volatile IpChange $ipChange;

        /**
         * Set by save right after submit. While it is still null, cancel only closes the stream.
         */
        private Future future;

        private ImageFileCache cache;

        private InputStream inputStream;

        private String key;

        static {
            ReportUtil.a(657489940);
            ReportUtil.a(-1390502639);
        }

        public Writer(String key, InputStream inputStream, ImageFileCache imageFileCache) {
            this.key = key;
            this.inputStream = inputStream;
            this.cache = imageFileCache;
        }

        /**
         * Cancels without interrupting, then closes the source stream. save uses it both for a
         * superseded Writer and when there is no executor.
         */
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                if (this.future != null) {
                    this.future.cancel(false);
                }
                if (this.inputStream != null) {
                    try {
                        this.inputStream.close();
                    } catch (IOException e) {
                        Log.w("StackTrace", e);
                    }
                }
            } else {
                ipChange.ipc$dispatch("cancel.()V", new Object[]{this});
            }
        }

        /**
         * Removes this Writer only if writers still maps its key to it. For example, after two
         * saves for the same key, the first Writer finishing leaves the second one registered.
         */
        public void complete() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                ((ConcurrentHashMap<String, Writer>) this.cache.writers).remove(this.key, this);
            } else {
                ipChange.ipc$dispatch("complete.()V", new Object[]{this});
            }
        }

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (ipChange == null || !(ipChange instanceof IpChange)) {
                // A null stream makes the run do nothing, and complete is not called, so the entry
                // stays in writers until it is replaced or cleared.
                if (this.inputStream != null) {
                    // Copies byte by byte through 8 KB buffers, so each call works on memory
                    // rather than on the streams. Closing this buffer later also closes the
                    // caller's stream.
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(this.inputStream, 8192);
                    String cacheKey = this.key;
                    if (this.cache.keyTransformer != null) {
                        cacheKey = (String) this.cache.keyTransformer.transform(this.key);
                    }
                    DiskLruCache.Editor editor = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    try {
                        editor = this.cache.diskLruCache.edit(cacheKey);
                        // A null editor means nothing is written, but the cleanup after the try
                        // still closes the input and calls complete.
                        if (editor != null) {
                            bufferedOutputStream = new BufferedOutputStream(editor.newOutputStream(0), 8192);
                            while (true) {
                                int read = bufferedInputStream.read();
                                if (read == -1) {
                                    break;
                                }
                                bufferedOutputStream.write(read);
                            }
                            bufferedOutputStream.flush();
                            editor.commit();
                            // Flushing after each commit writes the cache's state to disk right
                            // away.
                            this.cache.diskLruCache.flush();
                        }
                    } catch (IOException e) {
                        Log.w("StackTrace", e);
                        try {
                            if (editor != null) {
                                editor.abortUnlessCommitted();
                            }
                            if (bufferedOutputStream != null) {
                                bufferedOutputStream.close();
                            }
                            if (bufferedInputStream != null) {
                                bufferedInputStream.close();
                            }
                            complete();
                        } catch (Exception e2) {
                            Log.w("StackTrace", e2);
                        }
                        return;
                    } catch (Throwable th) {
                        try {
                            if (editor != null) {
                                editor.abortUnlessCommitted();
                            }
                            if (bufferedOutputStream != null) {
                                bufferedOutputStream.close();
                            }
                            if (bufferedInputStream != null) {
                                bufferedInputStream.close();
                            }
                            complete();
                        } catch (Exception e3) {
                            Log.w("StackTrace", e3);
                        }
                        throw th;
                    }
                    // Normal path: abortUnlessCommitted changes nothing after a commit, then the
                    // streams close and the Writer leaves writers.
                    try {
                        if (editor != null) {
                            editor.abortUnlessCommitted();
                        }
                        if (bufferedOutputStream != null) {
                            bufferedOutputStream.close();
                        }
                        if (bufferedInputStream != null) {
                            bufferedInputStream.close();
                        }
                        complete();
                        return;
                    } catch (Exception e4) {
                        Log.w("StackTrace", e4);
                        return;
                    }
                }
                return;
            }
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
        }
    }
}
