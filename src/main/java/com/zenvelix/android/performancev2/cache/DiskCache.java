/*
 * Stores ItemVO objects on disk through a DiskLruCache, keyed by an MD5 hex digest of each item's
 * id and holding the Java-serialized bytes of the item as the single value of each entry. The
 * constructor opens the cache and builds the key transformer; if anything fails there, the cache
 * field stays null and every public method turns into a no-op or returns null, empty or 0. Reads
 * run on the calling thread: the id is hashed, the snapshot's stream is read into memory and
 * deserialized. Writes run on the PExecutorService thread: the item is serialized and then
 * streamed into an editor and committed.
 */
package com.zenvelix.android.performancev2.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.zenvelix.android.performancev2.cache.protocol.ICacheAdapter;
import com.zenvelix.android.performancev2.cache.protocol.KeyTransformer;
import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.execute.PExecutorService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import mivevan.android.cache.disk.DiskLruCache;

public class DiskCache implements ICacheAdapter {
    private DiskLruCache diskLruCache;
    private KeyTransformer keyTransformer;
    private long maxSize;
    private File directory;
    private int appVersion;

    public DiskCache(Context context) {
        try {
            String cachePath = getDiskCacheDir(context);
            File cacheDirectory = new File(cachePath);
            // The inline assignments keep the directory, version and size limit in fields so
            // removeAllCache can reopen the cache with the same parameters; the value count of 1
            // is why only index 0 is ever read or written.
            diskLruCache = DiskLruCache.open(directory = cacheDirectory, appVersion = getAppVersion(context),
                1, maxSize = calculateDiskCacheSize(cacheDirectory));
            keyTransformer = new KeyTransformer() {
                @Override
                @SuppressWarnings("unchecked")
                public <K> K transform(K origin) {
                    // The cast means only String keys are accepted; any other type throws
                    // ClassCastException into the caller's catch.
                    String key = (String) origin;
                    try {
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        digest.update(key.getBytes());
                        byte data[] = digest.digest();
                        StringBuilder formatSign = new StringBuilder();
                        int length = data.length;
                        // Each digest byte becomes two lowercase hex digits, padded with a leading
                        // zero below 0x10 (0x0A gives "0a"), so the 16-byte digest yields a
                        // 32-character key.
                        for (int i = 0; i < length; i++) {
                            int item = data[i] & 0xFF;
                            if (item < 0x10) {
                                formatSign.append("0");
                            }
                            formatSign.append(Integer.toHexString(item));
                        }
                        key = formatSign.toString();
                    } catch (NoSuchAlgorithmException e) {
                        // Without MD5 the key falls back to the decimal hashCode of the id, so
                        // different ids can then share an entry.
                        key = String.valueOf(origin.hashCode());
                    }
                    return (K) key;
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks 2% of the filesystem's total size, capped at 50 MB when the path contains "sdcard" and
     * 15 MB otherwise, and never below 5 MB.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = 5 * 1024 * 1024;
        long maxSize = 50 * 1024 * 1024;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // With 32 GB total, 32768 MB / 50 gives about 655 MB, which the cap cuts to 15 MB on
            // an internal path; with 100 MB total, 2 MB is raised to the 5 MB floor.
            size = available / 50;
            maxSize = dir.getAbsolutePath().contains("sdcard") ? 50 * 1024 * 1024 : 15 * 1024 * 1024;
        } catch (IllegalArgumentException e) {
            // If StatFs rejects the path, the defaults of 5 MB and 50 MB stand, so the result is 5
            // MB.
            Log.w("", e);
        }
        return Math.max(Math.min(size, maxSize), 5 * 1024 * 1024);
    }

    /**
     * The version code is passed to DiskLruCache.open; it falls back to 1 when the package cannot
     * be found.
     */
    public static int getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        int version = 1;
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                version = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("StackTrace", e);
        }
        return version;
    }

    @TargetApi(9)
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // External cache is used when storage is mounted or not removable; getExternalCacheDir can
        // still return null, so the internal cache dir is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            cachePath = file != null ? file.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    public void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if serialization fails, for example when the object graph is not Serializable;
     * setCache then skips the write.
     */
    public byte[] convertToBytes(Object object) {
        byte[] bytes = null;
        ByteArrayOutputStream out = null;
        ObjectOutputStream stream = null;
        try {
            out = new ByteArrayOutputStream(512);
            stream = new ObjectOutputStream(out);
            stream.writeObject(object);
            bytes = out.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
            closeQuietly(out);
        }
        return bytes;
    }

    /**
     * The whole stream is buffered in memory before deserializing; the passed stream is not closed
     * here, so the caller must close it. Any read or class failure returns null.
     */
    public Object convertToObject(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ObjectInputStream objectInputStream = null;
        Object object = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            byteArrayInputStream = new ByteArrayInputStream(data);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            object = objectInputStream.readObject();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(objectInputStream);
            closeQuietly(byteArrayInputStream);
            closeQuietly(byteArrayOutputStream);
        }
        return object;
    }

    @Override
    public List<String> getAllKeys() {
        if (diskLruCache == null) {
            return Collections.emptyList();
        }
        return diskLruCache.getAllKeys();
    }

    @Override
    public ItemVO getCache(ItemVO config) {
        try {
            if (diskLruCache == null || keyTransformer == null || config == null || TextUtils.isEmpty(config.id)) {
                return null;
            }
            String key = config.id;
            key = keyTransformer.transform(key);
            InputStream inputStream = null;
            try {
                // A missing key leaves inputStream null, which convertToObject turns into a null
                // result.
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot != null) {
                    inputStream = snapshot.getInputStream(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object object = convertToObject(inputStream);
            closeQuietly(inputStream);
            // Anything deserialized that is not an ItemVO is treated as a miss.
            if (object instanceof ItemVO) {
                return (ItemVO) object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCacheCount() {
        // Always reports 0, so this adapter adds nothing to DiskCacheManager.getCacheCount.
        return 0;
    }

    @Override
    public long getCacheSize() {
        if (diskLruCache != null && keyTransformer != null) {
            return diskLruCache.size();
        }
        return 0;
    }

    @Override
    public void removeAllCache() {
        try {
            if (diskLruCache == null || keyTransformer == null) {
                return;
            }
            diskLruCache.delete();
            // Reopening is needed because the deleted instance is no longer used for later calls.
            diskLruCache = DiskLruCache.open(directory, appVersion, 1, maxSize);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeCache(String id) {
        try {
            if (diskLruCache == null || keyTransformer == null) {
                return;
            }
            // A null id makes the transformer throw, which the catch swallows.
            diskLruCache.remove(keyTransformer.transform(id));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCache(final ItemVO item) {
        if (diskLruCache == null || keyTransformer == null) {
            return;
        }

        PExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Items without an id or with null data are never stored.
                    String id = item != null && !TextUtils.isEmpty(item.id) && item.data != null ? item.id : null;
                    if (id == null) {
                        return;
                    }

                    byte[] data = convertToBytes(item);
                    InputStream targetStream = null;
                    if (data != null) {
                        try {
                            targetStream = new ByteArrayInputStream(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (targetStream == null) {
                        return;
                    }

                    String key = keyTransformer.transform(id);
                    DiskLruCache.Editor editor = null;
                    OutputStream outputStream = null;
                    try {
                        editor = diskLruCache.edit(key);
                        // When edit returns null, nothing is written for this call.
                        if (editor != null) {
                            outputStream = editor.newOutputStream(0);
                            int length = -1;
                            byte[] buffer = new byte[1024];
                            while ((length = targetStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                            outputStream.flush();
                            editor.commit();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (editor != null) {
                                // Runs after a commit too, covering the path where an IOException
                                // skipped commit.
                                editor.abortUnlessCommitted();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void trimCache() {
        if (diskLruCache == null) {
            return;
        }
        try {
            // The limit is halved from the current size only while flushing; the finally block
            // restores maxSize even if flush throws.
            diskLruCache.setMaxSize(diskLruCache.size() / 2);
            diskLruCache.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            diskLruCache.setMaxSize(maxSize);
        }
    }
}
