// Replacement for the file cache's SQLite-backed storage: kept as entry files under <root>/sql/v<version> like the
// default storage (the executor choice does not matter for plain files).
package com.taobao.alivfssdk.cache;

import com.taobao.alivfssdk.fresco.cache.common.CacheErrorLogger;
import com.taobao.alivfssdk.fresco.cache.disk.DiskStorage;

import java.io.File;

public class SQLiteDefaultDiskStorage extends DiskStorage {

    public SQLiteDefaultDiskStorage(File rootDirectory, int version, boolean directExecutor, CacheErrorLogger cacheErrorLogger) {
        super(new File(new File(rootDirectory, "sql"), "v" + version));
    }
}
