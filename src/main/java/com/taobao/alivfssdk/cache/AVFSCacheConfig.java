/*
 * Holds the size limits for the cache stores, with -1 marking a size as unset. merge copies only
 * the fields that are zero or greater in the other config. createDefault supplies the starting
 * values that AVFSCache merges into.
 */
package com.taobao.alivfssdk.cache;

import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AVFSCacheConfig {
    /**
     * Boxed Long, unlike the other two sizes, so it can hold null.
     */
    public Long limitSize; //存储区大小
    public long fileMemMaxSize;
    public long sqliteMemMaxSize;

    static {
        ReportUtil.trackClass(1345628488);
    }

    public static final class Builder {
        private long limitSize;
        private long fileMemMaxSize;
        private long sqliteMemMaxSize;

        static {
            ReportUtil.trackClass(-916342753);
        }

        private Builder() {
            // -1 marks each size as unset, matching the outer constructor.
            limitSize = -1;
            fileMemMaxSize = -1;
            sqliteMemMaxSize = -1;
        }
    }

    public AVFSCacheConfig() {
        this.limitSize = -1L;
        this.fileMemMaxSize = -1L;
        this.sqliteMemMaxSize = -1L;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AVFSCacheConfig{");
        sb.append("limitSize=").append(AVFSCacheLog.formatSize(limitSize));
        sb.append(", fileMemMaxSize=").append(AVFSCacheLog.formatSize(fileMemMaxSize));
        sb.append(", sqliteMemMaxSize=").append(AVFSCacheLog.formatSize(sqliteMemMaxSize));
        sb.append('}');
        return sb.toString();
    }

    public static AVFSCacheConfig createDefault() {
        AVFSCacheConfig cacheConfig = new AVFSCacheConfig();
        cacheConfig.limitSize = 10485760L; // 10 MB
        cacheConfig.fileMemMaxSize = 0L;
        cacheConfig.sqliteMemMaxSize = 0L;
        return cacheConfig;
    }

    public void merge(AVFSCacheConfig config) {
        // limitSize is unboxed for this comparison, so a null value throws NullPointerException.
        // Example: merging {limitSize=-1, fileMemMaxSize=4096} into the defaults keeps the default
        // limit and sets fileMemMaxSize to 4096.
        if (config.limitSize >= 0) {
            this.limitSize = config.limitSize;
        }

        if (config.fileMemMaxSize >= 0) {
            this.fileMemMaxSize = config.fileMemMaxSize;
        }

        if (config.sqliteMemMaxSize >= 0) {
            this.sqliteMemMaxSize = config.sqliteMemMaxSize;
        }
    }
}
