/*
 * Works out where an app's disk cache should live and how large it may be, and closes streams
 * without passing on checked exceptions. The methods share no state. Each one first reads the
 * static $ipChange field; when that field holds an instance, the arguments go to ipc$dispatch and
 * its result is returned instead of the method's own body.
 */
package mivevan.android.cache.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;

/**
 * 缓存相关工具类
 */
public final class CacheUtil {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(440300556);
    }

    private CacheUtil() {}

    public static final Charset asciiCharset = Charset.forName("US-ASCII");
    public static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * The external cache directory when external storage is mounted, otherwise the internal one.
     */
    public static String getDiskCacheDir(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        }
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // Reached when storage is not mounted or getExternalCacheDir returned null, so a path is
        // returned in both cases.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath();
    }

    /**
     * 2% of the space of the volume holding dir, kept between 5 MB and 50 MB.
     */
    public static long getDiskCacheSize(File dir) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Ljava/io/File;)J", new Object[]{dir})).longValue();
        }
        // The 5 MB default is kept when StatFs rejects the path.
        long size = 5 * 1024 * 1024;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Block count times block size is the volume's capacity, and dividing by 50 takes 2%:
            // a 32 GB volume gives about 655 MB and a 100 MB volume gives 2 MB.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Clamps the size to 5–50 MB, so the 655 MB case becomes 50 MB and the 2 MB case becomes 5
        // MB.
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    public static void closeQuietly(Closeable closeable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/io/Closeable;)V", new Object[]{closeable});
            return;
        }
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
            UniApi.getLogger().e("", ignored);
        }
    }
}
