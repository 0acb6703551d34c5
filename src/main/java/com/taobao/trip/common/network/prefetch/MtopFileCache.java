package com.taobao.trip.common.network.prefetch;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.cache.Util;
import com.taobao.trip.common.cache.common.KeyTransformer;
import com.taobao.trip.common.cache.disk.FileCache;

import java.io.File;

public class MtopFileCache extends FileCache {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1780889100);
    }

    /**
     * Builds a cache in the directory from Util.getDiskCacheDir, passes the app version and one
     * value per entry, and sizes it with Util.calculateDiskCacheSize for that directory. Keys go
     * through the given transformer.
     */
    public static MtopFileCache mtopFileCache(Context context, KeyTransformer transformer) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (MtopFileCache) ipChange.ipc$dispatch("mtopFileCache.(Landroid/content/Context;Lcom/taobao/trip/common/cache/common/KeyTransformer;)Lcom/taobao/trip/common/network/prefetch/MtopFileCache;", new Object[]{context, transformer});
        }

        String directory = Util.getDiskCacheDir(context);
        File cacheDir = new File(directory);
        return new MtopFileCache(cacheDir,
                Util.getAppVersion(context),
                1,
                Util.calculateDiskCacheSize(cacheDir),
                transformer);
    }

    /**
     * Only forwards its arguments to FileCache; all storage behaviour comes from the parent.
     */
    public MtopFileCache(File cacheDirectory,
                         int appVersion,
                         int valueCount,
                         long diskSize,
                         KeyTransformer keyTransformer) {
        super(cacheDirectory, appVersion, valueCount, diskSize, keyTransformer);
    }
}
