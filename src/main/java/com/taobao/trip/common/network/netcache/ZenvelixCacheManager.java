/*
 * Keeps byte values in a two-level cache, keyed by the string ZenvelixCacheUtils.encryptString
 * makes from the caller's key. A write goes into an in-memory cache at once and into a pending map
 * grouped by the current cache name. saveToDisk later flushes each group through DiskManager into
 * a subdirectory of cacheDir named after that group. Reads try memory first, then disk. The
 * manager also keeps the disk books (a file count for each directory, a running byte total and
 * access times for each file) and evicts the oldest files when a bucket's count limit or the
 * overall size ceiling would be exceeded. setCacheInfo is needed before writes, because newFile
 * builds new File(cacheDir, cacheName) from the name it sets, and temporaryMap is the lock for
 * that name, the limits and currentDir.
 */
package com.taobao.trip.common.network.netcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ZenvelixCacheManager {

    /**
     * When this is non-null, each method except the constructor passes its call and arguments to
     * ipc$dispatch and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Upper bound on any time limit set here or taken from a pending bucket, where -1 turns the
     * cap off. With 3600, a requested 7200 becomes 3600.
     */
    private int maxTimeLimit = 0;
    /**
     * Byte ceiling that put(File) keeps totalSize under by evicting the least recently touched
     * tracked files.
     */
    private int maxTotalSize = 0;
    /**
     * Writes not yet flushed to disk, one TemporaryBean per cache name. The map's own monitor also
     * guards cacheName, the limits and currentDir.
     */
    private Map<String, TemporaryBean> temporaryMap;
    private String cacheName;
    private MemoryCacheManager memoryCacheManager;
    /**
     * Bytes on disk across all of cacheDir. initCacheSize seeds it asynchronously, and each add,
     * eviction and removal then adjusts it.
     */
    private AtomicLong totalSize;
    /**
     * Entry count of currentDir as last read by updateFileCount, so it applies to one bucket at a
     * time.
     */
    private AtomicInteger fileCount;
    /**
     * Bucket directory cacheDir/cacheName. newFile rebuilds it, a flush switches it for each
     * bucket, and removeOldestFile and updateFileCount act on it.
     */
    private File currentDir;
    private File cacheDir;
    /**
     * Most entries a bucket directory may hold. put(File) deletes the oldest by modification time
     * to stay at or under it.
     */
    private int countLimit = 1;
    private int timeLimit = -1;
    /**
     * Cache time from the most recent getBinary on any thread, read back through getCacheTime.
     */
    private long cacheTime;
    public ThreadPoolExecutor threadPoolExecutor;
    /**
     * Last access time of each file added or read through this instance, and evictOldestEntry
     * picks the smallest. Files already on disk at start are counted in totalSize but are absent
     * here until put(File) adds them.
     */
    private final Map<File, Long> fileAccessTimes = Collections.synchronizedMap(
            new HashMap<>());
    private DiskManager diskManager;

    static {
        ReportUtil.a(1779498685);
    }

    /**
     * Sets up the counters, executor, disk and memory caches, then starts the asynchronous size
     * scan. Any exception is reported and swallowed, which leaves later fields unset, and the
     * async tasks check the executor for null before submitting.
     */
    public ZenvelixCacheManager(File cacheDir, int memoryCacheSize, int maxTimeLimit, int maxTotalSize) {
        try {
            this.temporaryMap = Collections.synchronizedMap(new HashMap<String, TemporaryBean>());
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            this.cacheDir = cacheDir;
            this.maxTimeLimit = maxTimeLimit;
            this.maxTotalSize = maxTotalSize;
            this.threadPoolExecutor = ZenvelixCacheExecutor.createExecutor();
            diskManager = new DiskManager(this);
            memoryCacheManager = new MemoryCacheManager(memoryCacheSize);
            initCacheSize();
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
        }

    }

    /**
     * Caps timeLimit at maxTimeLimit unless that is -1. With a cap of 3600, a request of 7200
     * gives 3600 and a request of 100 stays 100. The capped value, not the raw one, goes on to the
     * memory cache. Holding the temporaryMap lock makes this wait for a running flush and keeps
     * newFile from reading a half-updated name.
     */
    public void setCacheInfo(int countLimit, int timeLimit, String cacheName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCacheInfo.(IILjava/lang/String;)V", new Object[]{this, countLimit, timeLimit, cacheName});
        } else {
            synchronized (temporaryMap) {
            this.countLimit = countLimit;
            this.timeLimit = timeLimit > this.maxTimeLimit && this.maxTimeLimit != -1 ? this.maxTimeLimit : timeLimit;
            this.cacheName = cacheName;
            this.memoryCacheManager.setCacheInfo(countLimit, this.timeLimit, cacheName);
            }
        }
    }

    public void put(String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, value});
        } else if (value != null) {
            // String.getBytes uses the platform default charset, which matches the decoding in
            // getString.
            byte[] data = value.getBytes();
            if (data != null)
                this.put(key, data);
        }
    }

    /**
     * Null when neither memory nor disk holds the key or when the lookup fails.
     */
    public String getString(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getString.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, key});
        }
        String value = null;
        byte[] binary = this.getBinary(key);
        if (binary != null)
            value = new String(binary);
        return value;
    }

    /**
     * Memory is written first so that a read right after sees the value. The pending map holds it
     * for the next saveToDisk, and nothing reaches disk here. Both use the transformed key, the
     * same form getBinary looks up.
     */
    public void put(String key, byte[] data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;[B)V", new Object[]{this, key, data});
        } else {
            try {
                String newKey = ZenvelixCacheUtils.encryptString(key);
                this.memoryCacheManager.put(newKey, data);
                this.setTemporary(newKey, data);
                TrackCacheUtils.track("offline_write_back", true);
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
        }
    }

    /**
     * cacheTime is taken from the memory cache and replaced by the disk manager's value only on a
     * memory miss. getCacheTime therefore reports the layer that answered, or the disk on a full
     * miss. Hits and misses are both tracked, and any exception gives null.
     */
    public byte[] getBinary(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (byte[]) ipChange.ipc$dispatch("getBinary.(Ljava/lang/String;)[B", new Object[]{this, key});
        }
        byte[] data = null;
        try {
            String newKey = ZenvelixCacheUtils.encryptString(key);
            data = memoryCacheManager.getBinary(newKey);
            this.cacheTime = this.memoryCacheManager.getCacheTime();
            if (data == null) {
                data = this.diskManager.getBinary(newKey);
                this.cacheTime = this.diskManager.getCacheTime();
            }
            if (data != null) {
                TrackCacheUtils.track("offline_get_cache", true, newKey);
            } else {
                TrackCacheUtils.track("offline_get_cache", false, newKey);
            }
        } catch (Exception e) {
            TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            data = null;
        }
        return data;
    }

    public void put(String key, Serializable object) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("put.(Ljava/lang/String;Ljava/io/Serializable;)V", new Object[]{this, key, object});
        } else {
            // A null result from convertByte skips the write.
            byte[] data = ZenvelixCacheUtils.convertByte(object);
            if (data != null)
                this.put(key, data);
        }
    }

    /**
     * Reverse of put(Serializable): the bytes from getBinary go through convertObject, and a miss
     * gives null.
     */
    public Object getObject(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("getObject.(Ljava/lang/String;)Ljava/lang/Object;", new Object[]{this, key});
        }
        Object result = null;
        byte[] data = getBinary(key);
        if (data != null)
            result = ZenvelixCacheUtils.convertObject(data);
        return result;
    }

    /**
     * Appends to the bucket named by the current cacheName and creates it on first use. Each call
     * overwrites the bucket's limits with the current instance values, so the flush uses whatever
     * setCacheInfo set last before the bucket was drained. The bean is stored back every time,
     * which is what keeps a newly made one.
     */
    public void setTemporary(String key, byte[] data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTemporary.(Ljava/lang/String;[B)V", new Object[]{this, key, data});
        } else {
            try {
                synchronized (temporaryMap) {
                    TemporaryBean temporaryBean = temporaryMap.get(cacheName);
                    if (temporaryBean == null) {
                        temporaryBean = new TemporaryBean();
                    }
                    temporaryBean.timeLimit = timeLimit;
                    temporaryBean.countLimit = countLimit;
                    temporaryBean.putData(key, data, System.currentTimeMillis());
                    temporaryMap.put(cacheName, temporaryBean);
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
        }
    }

    // 计算现有缓存的size
    private void initCacheSize() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        } else {
            // 计算现有缓存的size
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    } else {
                        if (totalSize != null) {
                            totalSize.set(getFileSize(cacheDir));
                        }
                    }
                }
            };
            // The scan runs on the executor, so totalSize stays 0 until it ends, and it sums every
            // bucket under cacheDir. The factory set just before execute names the threads the
            // pool creates from then on.
            if (threadPoolExecutor != null) {
                threadPoolExecutor.setThreadFactory(ZenvelixCacheExecutor.createThreadFactory("zenvelix_cache_size"));
                threadPoolExecutor.execute(runnable);
            }
        }
    }

    /**
     * Asynchronous. It resets pending writes, access times, counters and the memory cache, then
     * deletes cacheDir itself along with all buckets. newFile recreates the bucket directory on
     * its next use.
     */
    public void clear() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("clear.()V", new Object[]{this});
        } else {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    } else {
                        try {
                            temporaryMap.clear();
                            fileAccessTimes.clear();
                            if (totalSize != null) {
                                totalSize.set(0);
                            }
                            if (fileCount != null) {
                                fileCount.set(0);
                            }
                            memoryCacheManager.clear();
                            ZenvelixCacheManager.delDir(cacheDir);
                        } catch (Exception e) {
                            TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
                        }
                    }
                }
            };
            if (threadPoolExecutor != null) {
                threadPoolExecutor.setThreadFactory(ZenvelixCacheExecutor.createThreadFactory("zenvelix_cache_clear"));
                threadPoolExecutor.execute(runnable);
            }
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * A plain file is deleted directly, and failed deletions are ignored.
     */
    public static void delDir(File file) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("delDir.(Ljava/io/File;)V", new Object[]{file});
        } else {
            try {
                if (file != null) {
                    if (file.isDirectory()) {
                        File[] listFiles = file.listFiles();
                        if (listFiles != null && listFiles.length > 0) {
                            for (File listFile : listFiles) {
                                delDir(listFile);
                            }
                        }
                    }
                    file.delete();
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
        }
    }

    /**
     * Value from the most recent getBinary. It is a single shared field, so a lookup on another
     * thread can replace it before this runs.
     */
    public long getCacheTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getCacheTime.()J", new Object[]{this})).longValue();
        }
        return cacheTime;
    }

    /**
     * Nothing is written to disk until this is called. It schedules one pass that drains every
     * pending bucket.
     */
    public void saveToDisk() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("saveToDisk.()V", new Object[]{this});
        } else {
            try {
                // The task takes its own iterator under the map lock.
                // When the map is empty, no task is scheduled.
                if (temporaryMap.size() != 0) {
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (ipChange != null && ipChange instanceof IpChange) {
                                ipChange.ipc$dispatch("run.()V", new Object[]{this});
                            } else {
                                // A synchronizedMap has to be locked by hand while it is
                                // iterated. The lock is held through the final clear, so
                                // entries added meanwhile wait for the next pass.
                                synchronized (temporaryMap) {
                                    // Saved so that the bucket limits set below don't carry over
                                    // into later setTemporary calls.
                                    int savedTimeLimit = timeLimit;
                                    int savedCountLimit = countLimit;
                                    try {
                                        Iterator<Map.Entry<String, TemporaryBean>> entries = temporaryMap.entrySet().iterator();
                                        while (entries.hasNext()) {
                                            Map.Entry<String, TemporaryBean> entry = entries.next();
                                            String cacheName = entry.getKey();
                                            TemporaryBean temporaryBean = entry.getValue();
                                            List<TemporaryBean.SubTemporary> list = temporaryBean.list;
                                            if (list != null && list.size() > 0) {
                                                // The instance limits and currentDir are switched to
                                                // this bucket's values, so the evictions triggered
                                                // through diskManager.put apply per bucket. The
                                                // limits setCacheInfo set are restored after the pass.
                                                timeLimit = temporaryBean.timeLimit > maxTimeLimit && maxTimeLimit != -1 ? maxTimeLimit : temporaryBean.timeLimit;
                                                countLimit = temporaryBean.countLimit;
                                                currentDir = new File(cacheDir, cacheName);
                                                if (!currentDir.exists() && !currentDir.mkdirs()) {
                                                    TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", "can't make dirs in " + currentDir.getAbsolutePath());
                                                    // A bucket whose directory can't be made is skipped,
                                                    // and the clear in finally still drops its entries.
                                                    continue;
                                                }
                                                // Seeds fileCount from this bucket's directory so
                                                // that the count check in put(File) starts from the
                                                // files already there.
                                                updateFileCount();
                                                for (TemporaryBean.SubTemporary subTemporary : list) {
                                                    if (subTemporary != null) {
                                                        diskManager.put(subTemporary.key, subTemporary.object, subTemporary.cacheTime);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception ends the whole pass, and the clear below
                                        // discards buckets not yet written.
                                        TrackCacheUtils.track("offline_write_back", false);
                                        TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
                                    } finally {
                                        temporaryMap.clear();
                                        timeLimit = savedTimeLimit;
                                        countLimit = savedCountLimit;
                                    }
                                }
                            }
                        }
                    };
                    if (threadPoolExecutor != null) {
                        threadPoolExecutor.setThreadFactory(ZenvelixCacheExecutor.createThreadFactory("zenvelix_cache_write"));
                        threadPoolExecutor.execute(runnable);
                    }
                }

            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
        }
    }

    /**
     * Overwrites fileCount with the number of entries in currentDir, subdirectories included. It
     * is left unchanged when the directory can't be listed.
     */
    private void updateFileCount() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else {
            try {
                File[] files = currentDir.listFiles();
                if (files != null) {
                    fileCount.set(files.length);
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
        }
    }

    // 当管理器新增一个缓存文件时，被调用
    public void put(File file) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("put.(Ljava/io/File;)V", new Object[]{this, file});
        } else {
            // A file not yet in fileAccessTimes counts as new and goes through both limit checks,
            // while a known file only gets its timestamps refreshed. The size check adds the
            // file's current length, so a file not yet on disk counts as 0 bytes.
            try {
                // 如果不存在，则首先删除最老的，直到低于给定的条目数
                if (fileAccessTimes.get(file) == null) {
                    // i is the count once this file is added. With countLimit 3 and fileCount 3, i
                    // is 4, so one file is removed, fileCount drops to 2 and i becomes 3, which
                    // ends the loop. The add below brings the count back to 3. fileCount drops by
                    // one each round whatever removeOldestFile returned.
                    for (int i = fileCount.get() + 1; i > countLimit; i = fileCount.addAndGet(-1) + 1) {
                        long removedSize = removeOldestFile();
                        totalSize.addAndGet(-removedSize);
                        TrackCacheUtils.track("offline_cache_control", true, file.getName());
                    }
                    fileCount.addAndGet(1);
                    long fileSize = getFileSize(file);
                    long totalSize = this.totalSize.get();
                    // 如果总容量超出，那么删除最老的条目，直到缓存大小合规
                    while (totalSize + fileSize > maxTotalSize && !fileAccessTimes.isEmpty()) {
                        long evicted_size = evictOldestEntry();
                        // Stops when eviction frees nothing, since the total would not drop and
                        // the loop would never end.
                        if (evicted_size <= 0) break;
                        totalSize = this.totalSize.addAndGet(-evicted_size);
                        TrackCacheUtils.track("offline_total_cache_control", true);
                    }
                    this.totalSize.addAndGet(fileSize);
                    // Re-reads the real count from the directory, which corrects any drift from
                    // the loop above.
                    updateFileCount();
                } else {
                    TrackCacheUtils.track("offline_update_cache", true, file.getName());
                }
                // 更新时间戳，一定要有
                long now = System.currentTimeMillis();
                // Both clocks are set because removeOldestFile ranks by modification time and
                // evictOldestEntry ranks by this map.
                file.setLastModified(now);
                fileAccessTimes.put(file, now);
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
        }
    }

    // 如果文件已经存在，那么需要更新文件的timestamp
    public File get(String key) {
        // Returns the path for key in the current bucket whether or not the file exists, and
        // refreshes both timestamps only for tracked files. It is null when the bucket directory
        // can't be created.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (File) ipChange.ipc$dispatch("get.(Ljava/lang/String;)Ljava/io/File;", new Object[]{this, key});
        } else {
            File file = newFile(key);
            if (fileAccessTimes.get(file) != null) {
                Long now = System.currentTimeMillis();
                file.setLastModified(now);
                fileAccessTimes.put(file, now);
            }
            return file;
        }
    }

    /**
     * Rebuilds currentDir from cacheName under the temporaryMap lock, the lock setCacheInfo and
     * the flush pass also hold. Returns null when the directory can't be made. The file itself is
     * not created.
     */
    public File newFile(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (File) ipChange.ipc$dispatch("newFile.(Ljava/lang/String;)Ljava/io/File;", new Object[]{this, key});
        } else {
            File file = null;
            synchronized (temporaryMap) {
            currentDir = new File(cacheDir, cacheName);
            if (!currentDir.exists() && !currentDir.mkdirs()) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", "can't make dirs in " + currentDir.getAbsolutePath());
                return null;
            } else {
                file = new File(currentDir, key);
                return file;
            }
            }
        }
    }

    public void remove(String key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("remove.(Ljava/lang/String;)V", new Object[]{this, key});
        } else {
            File file = newFile(key);
            // The length is read before the delete because a deleted file reports 0. Counters
            // change only when the delete succeeds.
            long fileSize = getFileSize(file);
            if (file != null && file.delete()) {
                fileAccessTimes.remove(file);
                totalSize.addAndGet(-fileSize);
                fileCount.addAndGet(-1);
            }
        }
    }

    // 删除最老的条目
    private long removeOldestFile() {
        // Deletes the file in currentDir with the earliest modification time, and the first in
        // listing order wins a tie. Returns that file's length, read before the delete attempt, or
        // 0 for an empty or unlistable directory. Only the current bucket is searched, unlike
        // evictOldestEntry.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("c.()J", new Object[]{this})).longValue();
        } else {
            long result = 0;
            try {
                long oldestUsed = 0L;
                File old_file = null;
                File[] files = currentDir.listFiles();
                if (files != null && files.length > 0) {
                    old_file = files[0];
                    oldestUsed = old_file.lastModified();
                    for (int i = 1; i < files.length; i++) {
                        if (files[i].lastModified() < oldestUsed) {
                            oldestUsed = files[i].lastModified();
                            old_file = files[i];
                        }
                    }
                    if (old_file != null) {
                        result = old_file.length();
                        if (old_file.delete()) {
                            fileAccessTimes.remove(old_file);
                        }
                    }
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
            return result;
        }
    }

    // 删除最老的条目
    private long evictOldestEntry() {
        // Picks the tracked file with the smallest access time from any bucket and returns its
        // size, read before deletion. Its map entry is removed only when the delete succeeds.
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("d.()J", new Object[]{this})).longValue();
        } else if (fileAccessTimes.isEmpty()) {
            return 0;
        } else {
            long realFileSize = 0;
            try {
                File file = null;
                Long latest = null;

                Set<Map.Entry<File, Long>> entries = fileAccessTimes.entrySet();
                // Iterating a synchronizedMap's entry set needs the map's own lock so that adds
                // and removals on other threads can't break the scan.
                synchronized (fileAccessTimes) {
                    for (Map.Entry<File, Long> entry : entries) {
                        if (file == null) {
                            file = entry.getKey();
                            latest = entry.getValue();
                        } else {
                            Long t = entry.getValue();
                            if (t < latest) {
                                latest = t;
                                file = entry.getKey();
                            }
                        }
                    }
                }
                realFileSize = getFileSize(file);
                if (file.delete())
                    fileAccessTimes.remove(file);
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
            return realFileSize;
        }
    }

    /**
     * Sums the lengths of all files beneath a directory, recursing into subdirectories. A plain
     * file gives its own length. Null or an empty directory gives 0.
     */
    private long getFileSize(File file) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Ljava/io/File;)J", new Object[]{this, file})).longValue();
        } else {
            long fileSize = 0;
            // On an exception the error is reported and the sum gathered so far is returned.
            try {
                if (file != null) {
                    if (file.isFile()) {
                        return file.length();
                    }
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            if (f.isDirectory()) {
                                fileSize += getFileSize(f);
                            } else {
                                fileSize += f.length();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                TrackCacheUtils.zenvelixCommonOff("ZenvelixCacheManager", e.getMessage());
            }
            return fileSize;
        }
    }

    public int getTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getTime.()I", new Object[]{this})).intValue();
        }
        // Returns the capped limit from setCacheInfo, or the bucket's own during a saveToDisk pass.
        return timeLimit;
    }
}
