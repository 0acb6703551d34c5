/*
 * Keeps a directory of cached short-video files and keeps its size in check. At class load the
 * directory path is worked out once and stored in cacheDir, with external cache storage chosen
 * when it is mounted. trimCache later lists that stored path and does not work it out again.
 * Callers report each write through onCacheWrite, which runs trimCache on every 31st call.
 * trimCache deletes up to 50 of the oldest plain files once their total size passes
 * MAX_CACHE_BYTES. The counter and the limit are static and shared by all callers.
 */
package com.taobao.trip.flutter.commonui.oss.mutimdia;

import android.content.Context;
import android.os.Environment;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoFileManager {
    /**
     * When this is set, every guarded method here passes its call to ipc$dispatch with a
     * descriptor string and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    private static final String TAG = VideoFileManager.class.getSimpleName();
    /**
     * Counts writes since the last trim, and is reset to 0 whenever it passes 30.
     */
    private static int cleanupCounter;
    public static String cacheDir;
    public static long MAX_CACHE_BYTES;

    /**
     * Must stay above the static blocks. File.separator is not a compile-time constant, so this
     * field is set in textual order, and moving it below the call to getVideoCacheDir would make
     * that call read null.
     */
    public static final String VIDEO_SUBDIR = File.separator + "shortvideo";

    static {
        ReportUtil.a(-2089687437);
    }

    static {
        cleanupCounter = 0;
        // The path is computed only once, here. The application context must already be available
        // when this class is first used, or the lookup fails and the catch branch's fallback is
        // stored.
        cacheDir = getVideoCacheDir();
        // This is the byte limit that trimCache compares against the summed length of the files in
        // cacheDir.
        MAX_CACHE_BYTES = 184934400L;
    }

    /**
     * Get the cache path where all temporary videos are stored
     */
    public static String getVideoCacheDir() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[0]);
        }
        Context context = StaticContext.getContext();
        try {
            String cacheDir;
            // External cache is used only when its state is MEDIA_MOUNTED; otherwise the internal
            // app cache is used. Both paths end with a separator, as in <cache>/shortvideo/, so a
            // file name can be appended directly.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cacheDir = context.getExternalCacheDir().getAbsolutePath() + VIDEO_SUBDIR + File.separator;
            } else {
                cacheDir = context.getCacheDir().getAbsolutePath() + VIDEO_SUBDIR + File.separator;
            }
            File directory = new File(cacheDir);
            if (!directory.exists()) {
                // Creates any missing parent directories as well.
                directory.mkdirs();
            }
            return cacheDir;
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e);
            return "";
        }
    }

    /**
     * Pay attention to the size of the cache space and clean it
     */
    public static void trimCache() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[0]);
            return;
        }
        File dir = new File(cacheDir);
        int i = 0;
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            List<File> fileList = new ArrayList<>();
            long totalSize = 0;
            // Only regular files count toward the total. Subdirectories and their contents are
            // neither summed nor deleted.
            for (File f : files) {
                if (!f.isDirectory()) {
                    fileList.add(f);
                    totalSize += f.length();
                }
            }
            UniApi.getLogger().d("FileSize", "total size is:" + totalSize);
            // Nothing is removed until the total strictly exceeds the limit.
            if (totalSize > MAX_CACHE_BYTES) {
                // The count is capped at 50 and does not depend on how far the total is over the
                // limit. With 70 files the 50 oldest go; with 12 files all 12 go, even if fewer
                // deletions would bring the total under the limit.
                int removeFileNum = Math.min(fileList.size(), 50);
                // oldest files first
                Collections.sort(fileList, new Comparator<File>() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public int compare(File file, File file2) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            return ((Number) ipChange.ipc$dispatch("compare.(Ljava/lang/Object;Ljava/lang/Object;)I", new Object[]{this, file,
                                    file2})).intValue();
                        }
                        // Sorts in ascending order of last-modified time, so index 0 is the oldest
                        // file and the deletion loop starts there.
                        return compareByModifiedTime(file, file2);
                    }

                    public int compareByModifiedTime(File f1, File f2) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange)
                            return ((Number) ipChange.ipc$dispatch("a.(Ljava/io/File;Ljava/io/File;)I", new Object[]{this, f1, f2})).intValue();
                        if (f1.lastModified() > f2.lastModified()) {
                            return 1;
                        } else if (f1.lastModified() < f2.lastModified()) {
                            return -1;
                        }
                        return 0;
                    }
                });
                for (i = 0; i < removeFileNum; i++) {
                    // Checks again that the file exists, since it may have been removed after the
                    // listing. The result of delete is not used.
                    if (fileList.get(i).exists()) {
                        UniApi.getLogger().d("FileSize", "clear cache:" + fileList.get(i).getName());
                        fileList.get(i).delete();
                    }
                }
            }
        }
    }

    public static void onCacheWrite() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[0]);
            return;
        }
        // Example: starting from 0, calls 1 to 30 only increment the counter. Call 31 makes it 31,
        // which resets it to 0 and runs trimCache, so a trim happens on every 31st write.
        cleanupCounter++;
        if (cleanupCounter > 30) {
            cleanupCounter = 0;
            trimCache();
        }
    }
}
