// Replacement for the file cache's default disk storage: a versioned directory of entry files.
package com.taobao.alivfssdk.fresco.cache.disk;

import com.taobao.alivfssdk.fresco.cache.common.CacheErrorLogger;

import java.io.File;

public class DefaultDiskStorage extends DiskStorage {

    public DefaultDiskStorage(File rootDirectory, int version, CacheErrorLogger cacheErrorLogger) {
        super(new File(rootDirectory, "v" + version));
    }
}
