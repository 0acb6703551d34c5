/*
 * Combines the in-memory cache with files on disk for one cache name at a time. configure picks
 * the name and limits; writeBack puts a value in memory and queues it in pendingBeans,
 * flushPending later hands queued items to DiskManager on the executor, and get tries memory
 * before disk. recordFile and remove keep totalSize, fileCount and fileTimes in step with the
 * files, evicting the oldest file in the current directory when the count limit is reached and the
 * least recently used tracked file when the byte limit is reached. configure, getCacheFile,
 * putTemporary and the flush task synchronize on pendingBeans while using cacheName, cacheDir or
 * the limits.
 */
package mivevan.android.fusion.mtop.cache;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.bridge.MapFactory;

public class ZenvelixCacheManager {

    File rootDir;                                   // 缓存文件的根目录
    /**
     * Directory that refreshFileCount and evictOldestFile work on; getCacheFile sets it to
     * rootDir/cacheName and the flush to rootDir/bean key, so it follows whichever ran last.
     */
    private File cacheDir;                          // 缓存文件所在目录

    /**
     * Last access time in ms of each tracked file across all directories; evictLruEntry picks the
     * smallest.
     */
    private final Map<File, Long> fileTimes = MapFactory.newMap();
    AtomicLong totalSize = new AtomicLong(0);       // 所有缓存文件大小总和
    /**
     * Files in the current cacheDir; recordFile adjusts it while evicting, then resets it from a
     * directory listing.
     */
    private AtomicInteger fileCount = new AtomicInteger(0);

    private long lastExpiry;

    private DiskManager diskManager;
    private MemoryCacheManager memoryCache;

    /**
     * Values queued by writeBack, one TemporaryBean per cache name, until the flush writes and
     * clears them; the map is also the lock object for the shared name, directory and limits.
     */
    Map<String, TemporaryBean> pendingBeans = MapFactory.newMap();

    private int countLimit = 1;                     // 缓存文件的数量上限
    /**
     * parseExpiry treats a limit of 0 or below, including this default, as never expiring.
     */
    private int timeLimit = -1;                     // 缓存文件的时限
    /**
     * -1 turns off the cap that configure and the flush put on time limits.
     */
    private int maxTime;                            // 缓存文件最大时限[全局]
    private int maxTotalSize;                       // 总空间限制[全局]

    private String cacheName;

    ThreadPoolExecutor executor;

    public ZenvelixCacheManager(File rootDir, int memoryCapacity, int maxTimeLimit, int maxTotalSizeLimit) {
        try{
            this.rootDir = rootDir;
            this.maxTime = maxTimeLimit;
            this.maxTotalSize = maxTotalSizeLimit;

            this.executor = new ThreadPoolExecutor(3, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ZenvelixCacheExecutor.DefaultThreadFactory(10, "offline_cache_pool"));
            this.diskManager = new DiskManager(this);
            this.memoryCache = new MemoryCacheManager(memoryCapacity);

            Runnable calcTotal = new Runnable() {
                @Override
                public void run() {
                    if(totalSize != null) {
                        // totalSize stays 0 until this background scan of rootDir ends, and set
                        // then replaces any amounts recordFile added meanwhile.
                        totalSize.set(calcSize(rootDir));
                    }
                }
            };

            if(this.executor != null) {
                // Worker threads are created lazily on execute, so the factory set just before
                // execute names any new worker the task starts; existing workers keep their names.
                this.executor.setThreadFactory(new ZenvelixCacheExecutor.DefaultThreadFactory(10, "offline_cache_size"));
                this.executor.execute(calcTotal);
            }

        }catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
    }


    private void refreshFileCount() {
        try{
            // Counts entries of whatever cacheDir points to now; a null listing keeps the old
            // count.
            File[] files = this.cacheDir.listFiles();
            if(files != null) {
                fileCount.set(files.length);
            }
        }catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
    }

    // 计算文件（夹）所占空间大小
    final long calcSize(File sourceFile) {
        // Returns a file's length or a directory's recursive total; null gives 0, and an error
        // partway returns the sum so far.
        long totalSize = 0;
        if(sourceFile == null)
            return totalSize;
        try{
            if (sourceFile.isFile()) {
                return sourceFile.length();
            }
            File[] files = sourceFile.listFiles();
            if(files != null && files.length > 0) {
                for(File file : files) {
                    totalSize += file.isDirectory() ? calcSize(file) : file.length();
                }
            }
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
        return totalSize;
    }

    // 移除最老缓存文件
    private long evictOldestFile() {
        long evictedSize = 0;
        try {
            // Deletes the file in cacheDir with the smallest lastModified, the first seen on ties,
            // and returns its length read before deletion; an empty directory gives 0.
            File[] files = this.cacheDir.listFiles();
            if(files != null && files.length > 0) {
                File eldestFile = files[0];
                for (int i = 1; i < files.length; ++i) {
                    if (files[i].lastModified() < eldestFile.lastModified()) {
                        eldestFile = files[i];
                    }
                }
                if(eldestFile != null) {
                    evictedSize = eldestFile.length();
                    if(eldestFile.delete()) {
                        this.fileTimes.remove(eldestFile);
                    }
                }
            }

        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
        return evictedSize;
    }

    // 移除LRU缓存文件
    private long evictLruEntry() {
        long evictedSize = 0;
        try{
            // Finds the fileTimes entry with the smallest timestamp, first seen on ties, scanning
            // under the map's lock. Size is measured before delete because a deleted file reports
            // length 0, and the entry leaves fileTimes only if deletion succeeds.
            if(this.fileTimes.isEmpty())
                return evictedSize;
            File lruFile = null;
            Long previousTimeStamp = null;
            Set<Map.Entry<File, Long>> entries = this.fileTimes.entrySet();  // 注意监测map元素的更新(加锁)
            synchronized (fileTimes) {
                for (Iterator<Map.Entry<File, Long>> mapIter = entries.iterator(); mapIter.hasNext();) {
                    Map.Entry<File, Long> mapEntry = mapIter.next();
                    if (lruFile == null) {
                        lruFile = mapEntry.getKey();
                        previousTimeStamp = mapEntry.getValue();
                    }
                    else {
                        Long timeStamp = mapEntry.getValue();
                        if (timeStamp < previousTimeStamp) {
                            lruFile = mapEntry.getKey();
                            previousTimeStamp = timeStamp;
                        }
                    }
                }
            }

            evictedSize = calcSize(lruFile);
            if(lruFile.delete()) {
                this.fileTimes.remove(lruFile);
            }
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
        return evictedSize;
    }


    // 缓存文件待定，还未最终发挥作用
    public void putTemporary(String key, byte[] value) {
        // Each call restamps the whole bean with the latest configure limits, so every value
        // queued under one name is flushed with the last limits set.
        try{
            synchronized (pendingBeans) {
                TemporaryBean temporaryBean = this.pendingBeans.get(this.cacheName);
                if(temporaryBean == null) {
                    temporaryBean = new TemporaryBean();
                }
                temporaryBean.timeLimit = timeLimit;
                temporaryBean.countLimit = countLimit;
                temporaryBean.putData(key, value, System.currentTimeMillis());
                this.pendingBeans.put(this.cacheName, temporaryBean);
            }
        }catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
    }

    // 最近一次访问的缓存文件
    public File touchFile(String key) {
        // Refreshes the access time on disk and in fileTimes only for a file already tracked;
        // tracking starts in recordFile.
        File cacheFile = getCacheFile(key);
        Long timeStamp = fileTimes.get(cacheFile);
        if(timeStamp != null) {
            timeStamp = System.currentTimeMillis();
            cacheFile.setLastModified(timeStamp);
            this.fileTimes.put(cacheFile, timeStamp);
        }
        return cacheFile;
    }

    // 获取对应key的缓存值
    public byte[] get(String key) {
        try{
            // The key is encoded to match what writeBack and putMemory stored; on a memory miss
            // lastExpiry comes from the disk layer, and the event reports the encoded key, which
            // trackMtopEvent decodes.
            key = ZenvelixCacheUtils.encodeKey(key);
            byte[] bytes = this.memoryCache.get(key);
            this.lastExpiry = this.memoryCache.getLastExpiry();
            if(bytes == null) {
                bytes = this.diskManager.readCache(key);
                this.lastExpiry = this.diskManager.getCacheTime();
            }
            if(bytes != null) {
                TrackCacheUtils.trackMtopEvent("offline_get_cache", true, key);
            } else {
                TrackCacheUtils.trackMtopEvent("offline_get_cache", false, key);
            }

            return bytes;
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
        return null;
    }

    public long getLastExpiry() {
        return lastExpiry;
    }


    public int getTimeLimit() {
        return timeLimit;
    }

    // 获取缓存文件
    public File getCacheFile(String key) {
        // Rebuilds cacheDir under the lock configure uses and creates it if missing, returning
        // null when that fails; the key is used as given, without encodeKey.
        synchronized (pendingBeans) {
        this.cacheDir = new File(rootDir, this.cacheName);
        if(!this.cacheDir.exists()) {
            if(!this.cacheDir.mkdirs()) {
                TrackCacheUtils.logError("ZenvelixCacheManager", "can't make dirs in " + this.cacheDir.getAbsolutePath());
                return null;
            }
        }
        return new File(this.cacheDir, key);
        }
    }

    // 记录新到的缓存文件
    public void recordFile(File file) {
        try{
            // A file not yet in fileTimes counts as new and passes both limits; a known file only
            // gets an update event. Either way its lastModified and fileTimes entry become now,
            // making it the most recently used.
            if(this.fileTimes.get(file) == null) {
                // 空间超限处理
                while ((this.fileCount.get() + 1) > this.countLimit) {
                    // Example: countLimit 1 with one file present gives 1 + 1 > 1, so the oldest
                    // file is deleted and the count drops to 0 before this file is counted.
                    long freedSize = evictOldestFile();
                    totalSize.addAndGet(-freedSize);
                    fileCount.addAndGet(-1);
                    TrackCacheUtils.trackMtopEvent("offline_cache_control", true, file.getName());
                }
                fileCount.addAndGet(1);

                long fileSize = calcSize(file);
                long estimateTotalSize = this.totalSize.get();

                // Evicts least recently used tracked files from any directory until the new size
                // fits maxTotalSize, stopping when nothing is tracked or an eviction frees no
                // bytes.
                while ((estimateTotalSize + fileSize) > this.maxTotalSize && !this.fileTimes.isEmpty()) {
                    long freedSize = evictLruEntry();
                    if (freedSize <= 0) break;
                    estimateTotalSize = totalSize.addAndGet(-freedSize);
                    TrackCacheUtils.trackSuccess("offline_total_cache_control", true);
                }

                totalSize.addAndGet(fileSize);
                // Re-reads the count from cacheDir so it matches the files left after evictions.
                refreshFileCount();
            } else {
                TrackCacheUtils.trackMtopEvent("offline_update_cache", true, file.getName());
            }

            long newTimeStamp = System.currentTimeMillis();
            file.setLastModified(newTimeStamp);
            this.fileTimes.put(file, newTimeStamp);
        }catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
    }

    public void writeBack(String key, byte[] value) {
        try {
            key = ZenvelixCacheUtils.encodeKey(key);
            // Memory gets the value wrapped with a time header; the pending queue keeps the raw
            // bytes for the flush to pass to DiskManager.
            memoryCache.put(key, value);
            putTemporary(key, value);
            TrackCacheUtils.trackSuccess("offline_write_back", true);
        } catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
    }

    public void putMemory(String key, byte[] value) {
        key = ZenvelixCacheUtils.encodeKey(key);
        memoryCache.put(key, value);
    }

    public void remove(String key) {
        // Size is measured before deleting, and the counters change only when deletion succeeds.
        File file = getCacheFile(key);
        long fileSize = calcSize(file);
        if(file != null && file.delete()) {
            this.fileTimes.remove(file);
            this.totalSize.addAndGet(-fileSize);
            fileCount.addAndGet(-1);
        }
    }

    // 正式将缓存文件写入文件系统
    public void flushPending() {
        try{
            // Returns early when nothing is queued; otherwise the write runs on the executor, so
            // this returns before any file is written.
            if(this.pendingBeans.size() == 0) {
                return;
            }

            Runnable writeToDisk = new Runnable() {
                @Override
                public void run() {
                    // The lock is held through the final clear, so entries added meanwhile wait
                    // for the next flush.
                    synchronized (pendingBeans) {
                        int savedTimeLimit = timeLimit;
                        int savedCountLimit = countLimit;
                        try{
                            Iterator<Map.Entry<String, TemporaryBean>> entries = pendingBeans.entrySet().iterator();
                            while (entries.hasNext()) {
                                Map.Entry<String, TemporaryBean> entry = entries.next();
                                String key = entry.getKey();
                                TemporaryBean temporaryBean = entry.getValue();
                                final List<TemporaryBean.SubTemporary> list = temporaryBean.list;
                                if (list == null || list.size() <= 0) {
                                    continue;
                                }
                                // Example: bean limit 7200 with maxTime 3600 is written with 3600;
                                // with maxTime -1 the bean's limit is kept.
                                timeLimit = temporaryBean.timeLimit > maxTime && maxTime != -1 ? maxTime : temporaryBean.timeLimit;  // 全局最大有效时间限制
                                countLimit = temporaryBean.countLimit;
                                // These overwrite the manager's own limits and cacheDir for each
                                // bean in turn; the limits are restored after the flush.
                                cacheDir = new File(rootDir, key);
                                if (!cacheDir.exists()) {
                                    if (!cacheDir.mkdirs()) {
                                        TrackCacheUtils.logError("ZenvelixCacheManager", "can't make dirs in " + cacheDir.getAbsolutePath());
                                        continue;
                                    }
                                }
                                // Recounts this bean's own directory before its items are written.
                                refreshFileCount();
                                for(TemporaryBean.SubTemporary item : list) {
                                    if(item != null) {
                                        diskManager.writeCache(item.key, item.data, item.timestamp);
                                    }
                                }
                            }
                        }catch (Exception e) {
                            // An exception also skips the remaining beans, and the finally then
                            // clears every queued bean, written or not.
                            TrackCacheUtils.trackSuccess("offline_write_back", false);
                            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
                        } finally {
                            pendingBeans.clear();   // 清空已缓存的文件
                            timeLimit = savedTimeLimit;
                            countLimit = savedCountLimit;
                        }
                    }

                }
            };

            if(this.executor != null) {
                this.executor.setThreadFactory(new ZenvelixCacheExecutor.DefaultThreadFactory(10, "offline_cache_write"));
                this.executor.execute(writeToDisk);
            }
        }catch(Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }


    }

    public void configure(int countLimit, int timeLimit, String key) {
        synchronized (pendingBeans) {
        this.countLimit = countLimit;
        // Capped like the flush; the memory cache gets the capped time limit, the raw count limit
        // and the same name.
        this.timeLimit = timeLimit > maxTime && maxTime != -1 ? maxTime : timeLimit;
        this.cacheName = key;
        this.memoryCache.configure(countLimit, this.timeLimit, key);
        }
    }
}
