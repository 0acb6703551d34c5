package com.taobao.trip.common.cache;

import android.content.Context;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.cache.utils.CacheUtil;

import java.io.Closeable;
import java.io.File;

/**
 * Where the disk caches live and how big they may grow.
 */
public class Util {

    private Util() {
    }

    /**
     * The external cache directory when external storage is mounted, otherwise the internal one.
     */
    public static String getDiskCacheDir(Context context) {
        return CacheUtil.getDiskCacheDir(context);
    }

    /**
     * 2% of the space of the volume holding dir, kept between 5 MB and 50 MB.
     */
    public static long calculateDiskCacheSize(File dir) {
        return CacheUtil.getDiskCacheSize(dir);
    }

    /**
     * The app's version code; a cache written by another version is dropped.
     */
    public static int getAppVersion(Context context) {
        return VersionUtils.getVersionCode(context);
    }

    public static void closeQuietly(Closeable closeable) {
        CacheUtil.closeQuietly(closeable);
    }
}
