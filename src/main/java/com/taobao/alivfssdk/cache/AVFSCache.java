package com.taobao.alivfssdk.cache;

import androidx.annotation.Nullable;

import com.taobao.alivfssdk.fresco.cache.common.NoOpCacheErrorLogger;
import com.taobao.alivfssdk.fresco.cache.disk.DefaultDiskStorage;
import com.taobao.alivfssdk.fresco.cache.disk.DiskStorageCache;
import com.taobao.alivfssdk.fresco.common.file.FileTree;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Owns up to three lazily built IAVFSCache instances under one root directory: a file-based disk
 * cache and two SQLite-backed caches. The two SQLite caches differ only in the executor flag
 * passed to their storage. Each getter builds its cache on first use from the shared config, so
 * mergeConfig must run before a getter to affect that cache's limits. A null root directory puts
 * the shared no-op cache in all three slots at construction. close releases whatever was built so
 * the getters rebuild on next use, and destroy closes and then hands the root directory to
 * FileTree.a.
 */
public class AVFSCache implements Closeable {

    private final String cacheName;
    private final File rootDirectory;
    private ClassLoader classLoader;

    private IAVFSCache fileCache;
    private IAVFSCache sqlCache;
    private IAVFSCache syncSqlCache;

    /**
     * Starts from createDefault's values and changes only through mergeConfig.
     */
    private final AVFSCacheConfig config = AVFSCacheConfig.createDefault();

    static {
        ReportUtil.trackClass(-282911130);
        ReportUtil.trackClass(-1811054506);
    }

    public AVFSCache(@Nullable String cacheName, @Nullable File rootDirectory) {
        this.cacheName = cacheName;
        this.rootDirectory = rootDirectory;

        if (this.rootDirectory == null) {// 缓存目录非法，缓存对应实现空的缓存方案
            fileCache = sqlCache = syncSqlCache = NoOpAVFSCache.getInstance();
        }
    }

    public IAVFSCache getFileCache() {
        if (fileCache == null) {// 构建一个文件缓存结构
            // The first two Params values are fixed at 0; only the size limit comes from config.
            DiskStorageCache.Params cacheParams = new DiskStorageCache.Params(0,
                            0L, config.limitSize);

            // File entries go in a "files" subdirectory of the root. With a null root this line is
            // never reached, because the constructor already filled the slot with the no-op cache.
            DefaultDiskStorage diskStorage = new DefaultDiskStorage(new File(rootDirectory,
                    "files"), 1,
                    NoOpCacheErrorLogger.getInstance());

            fileCache = new AVFSDiskCache(this,
                    "file",
                    diskStorage,
                    cacheParams,
                    (int) config.fileMemMaxSize);
        }
        return fileCache;
    }

    public IAVFSCache getSqlCache() {
        return getCache(false);
    }

    public IAVFSCache getCache(boolean isSyncDiskCache) {

        // true selects syncSqlCache and false selects sqlCache; each slot is built once and reused
        // until close clears it.
        if (isSyncDiskCache) {
            if (syncSqlCache == null) {
                syncSqlCache = createSqlCache(isSyncDiskCache);
            }
            return syncSqlCache;
        } else {
            if (sqlCache == null) {
                sqlCache = createSqlCache(isSyncDiskCache);
            }
            return sqlCache;
        }
    }

    private IAVFSCache createSqlCache(boolean isDirectExecutorType) {
        // 构建一个SQLite缓存结构
        DiskStorageCache.Params cacheParams = new DiskStorageCache.Params(0,
                0L, config.limitSize);

        // Unlike the file cache, SQLite storage sits directly in the root directory, and the flag
        // is passed through as the storage's executor type.
        SQLiteDefaultDiskStorage diskStorage = new SQLiteDefaultDiskStorage(rootDirectory, 1, isDirectExecutorType,
                NoOpCacheErrorLogger.getInstance());

        return new AVFSDiskCache(this,
                "sql",
                diskStorage,
                cacheParams,
                (int) config.sqliteMemMaxSize);
    }

    public AVFSCache mergeConfig(AVFSCacheConfig config) {
        // Merges in place: only fields that are non-negative in the argument overwrite, and caches
        // already built keep the sizes they were created with.
        this.config.merge(config);
        return this;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getCacheName() {
        return cacheName;
    }

    /**
     * 关闭所有缓存并删除缓存根目录
     */
    public void destroy() {
        try {
            // A close failure is logged rather than rethrown, so the directory step still runs.
            close();
        } catch (IOException e) {
            AVFSCacheLog.logException("AVFSCache", e);
        }
        // A null root means the no-op caches are in use and there is no directory to hand over.
        if (rootDirectory != null) {
            FileTree.a(rootDirectory);
        }
    }

    @Override
    public void close() throws IOException {
        // Each field is nulled after closing, so a second close does nothing and the getters
        // rebuild on the next use. If one close throws, the fields after it stay open. Without a
        // directory the fields keep the shared no-op cache, whose close does nothing.
        if (rootDirectory == null) {
            return;
        }
        if (fileCache != null) {
            fileCache.close();
            fileCache = null;
        }
        if (sqlCache != null) {
            sqlCache.close();
            sqlCache = null;
        }
        if (syncSqlCache != null) {
            syncSqlCache.close();
            syncSqlCache = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Only defers to Object.finalize; nothing is released here.
        super.finalize();
    }

}
