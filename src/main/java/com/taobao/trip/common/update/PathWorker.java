/*
 * Chooses a root directory for update files once, in the singleton's constructor, and derives four
 * paths from it: cv1, cv2, download, and tmp_extract inside download. External app storage is
 * tried first, then the private directory from getDir. A candidate is accepted only if it exists
 * or can be created and reports at least 10240 bytes free. If neither qualifies, all five paths
 * stay null, and DynamicResourcePath passes those nulls on to its callers.
 */
package com.taobao.trip.common.update;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import mivevan.android.context.StaticContext;

import java.io.File;

import app.bridge.ThreeStringAppender;
import app.bridge.TwoStringAppender;

class PathWorker {
    private String dir1;
    private String dir2;
    private String downloadDir;
    private String extractDir;
    private String rootDir;

    private static class SLocker {
        public static final PathWorker sIntance = new PathWorker();
    }

    private PathWorker() {
        String cacheDir = null;
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so external storage is used only
        // when it is mounted.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File externalFilesDir = StaticContext.getContext().getExternalFilesDir(null);
            if (externalFilesDir != null) {
                cacheDir = TwoStringAppender.appendTwo(new StringBuilder().append(externalFilesDir.getAbsolutePath()), File.separator, "update_needed_dir");
            }
        }
        if (!TextUtils.isEmpty(cacheDir)) {
            File file = new File(cacheDir);
            if (file.exists() || file.mkdirs()) {
                // Space is measured in bytes. With a 4096-byte block size, 3 free blocks give
                // 12288 and pass the check, while 2 free blocks give 8192 and reject the
                // directory.
                if (getAvailableSpace(cacheDir) < 10240) {
                    cacheDir = null;
                }
                // rootDir is assigned even after cacheDir has just been nulled. A too-full
                // external directory therefore leaves rootDir null, and the internal fallback
                // below runs.
                this.rootDir = cacheDir;
            }
        }
        if (TextUtils.isEmpty(cacheDir)) {
            // Mode 0 is Context.MODE_PRIVATE.
            File dir = StaticContext.getContext().getDir("update_needed_dir", 0);
            cacheDir = dir != null ? dir.getAbsolutePath() : null;
            if (!TextUtils.isEmpty(cacheDir)) {
                File file2 = new File(cacheDir);
                if (file2.exists() || file2.mkdirs()) {
                    if (getAvailableSpace(cacheDir) < 10240) {
                        cacheDir = null;
                    }
                    this.rootDir = cacheDir;
                }
            }
        }
        if (!TextUtils.isEmpty(this.rootDir)) {
            // A trailing separator is added to rootDir first, so each derived path, built from a
            // base, a name and File.separator, also ends in a separator. extractDir is built under
            // downloadDir rather than rootDir.
            if (!this.rootDir.endsWith(File.separator)) {
                this.rootDir = TwoStringAppender.appendTwo(new StringBuilder(), this.rootDir, File.separator);
            }
            this.dir1 = ThreeStringAppender.appendThree(new StringBuilder(), this.rootDir, "cv1", File.separator);
            this.dir2 = ThreeStringAppender.appendThree(new StringBuilder(), this.rootDir, "cv2", File.separator);
            this.downloadDir = ThreeStringAppender.appendThree(new StringBuilder(), this.rootDir, "download", File.separator);
            this.extractDir = ThreeStringAppender.appendThree(new StringBuilder(), this.downloadDir, "tmp_extract", File.separator);
        }
    }

    /**
     * Returns block size times available blocks. Any exception, such as StatFs failing on the
     * path, returns 0, which always fails the 10240 check.
     */
    private long getAvailableSpace(String path) {
        long blockSize;
        long availableBlocks;
        try {
            StatFs statFs = new StatFs(path);
            // fall back to the long variants where the int ones are missing
            try {
                blockSize = statFs.getBlockSize();
            } catch (NoSuchMethodError e) {
                blockSize = BlockSize.get(statFs);
            }
            try {
                availableBlocks = statFs.getAvailableBlocks();
            } catch (NoSuchMethodError e) {
                availableBlocks = AvailableBlocks.get(statFs);
            }
        } catch (Exception e) {
            Log.w("", e);
            return 0;
        }
        return blockSize * availableBlocks;
    }

    /**
     * The first call runs the constructor, which does the directory probing and creation, through
     * the holder class.
     */
    public static PathWorker getInstance() {
        return SLocker.sIntance;
    }

    String getDir1() {
        return this.dir1;
    }

    String getDir2() {
        return this.dir2;
    }

    String getDownloadDir() {
        return this.downloadDir;
    }

    String getExtractDir() {
        return this.extractDir;
    }

    String getRootDir() {
        return this.rootDir;
    }

    /**
     * These nested classes hold the API 18 long-returning StatFs getters and are used only from
     * the NoSuchMethodError fallbacks.
     */
    @TargetApi(18)
    private static class AvailableBlocks {
        static long get(StatFs statFs) {
            return statFs.getAvailableBlocksLong();
        }
    }

    @TargetApi(18)
    private static class BlockSize {
        static long get(StatFs statFs) {
            return statFs.getBlockSizeLong();
        }
    }
}
