/*
 * Reads and writes single cache entries as files obtained from ZenvelixCacheManager, each file
 * holding a header built by ZenvelixCacheUtils followed by the data. readCache strips the header,
 * keeps the expiry from the last valid read in cacheTime, and removes a file whose header can't be
 * parsed. writeCache puts a header in front of the data and reports the file back to the manager
 * only after a complete write.
 */
package mivevan.android.fusion.mtop.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DiskManager {

    /**
     * Expiry taken from the most recent readCache with a valid header; 0 until then, and failed
     * reads leave it unchanged.
     */
    private long cacheTime;

    private ZenvelixCacheManager cacheManager;

    public DiskManager(ZenvelixCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public byte[] readCache(String key) {
        byte[] data;
        long expireTime;
        RandomAccessFile file = null;
        try {
            final File cacheFile = cacheManager.touchFile(key);
            // A null or absent file counts as a miss, before any stream is opened that would need
            // closing.
            if (cacheFile == null || !cacheFile.exists()) {
                return null;
            }
            file = new RandomAccessFile(cacheFile, "r");
            // The whole file is read into one array sized by the file length.
            data = new byte[(int) file.length()];
            file.read(data);
            expireTime = ZenvelixCacheUtils.parseExpiry(data);
            // parseExpiry gives -1 for an unreadable header; the data then stays unstripped and is
            // dropped below.
            if (expireTime != -1) {
                this.cacheTime = expireTime;
                data = ZenvelixCacheUtils.stripHeader(data);
            }
        } catch (final Throwable e) {
            // Any failure is logged, the file is closed and null is returned, the same result as a
            // miss.
            try {
                TrackCacheUtils.logError("DiskManager",e.getMessage());
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (final IOException e2) {
                        e2.printStackTrace();
                        TrackCacheUtils.logError("DiskManager",e2.getMessage());
                    }
                }
            }
            return null;
        }
        try {
            file.close();
        } catch (final IOException e2) {
            e2.printStackTrace();
            TrackCacheUtils.logError("DiskManager",e2.getMessage());
        }
        // 无效的缓存文件直接移除
        if (expireTime == -1) {
            // A file without a valid header is removed by key and reported as a miss.
            this.cacheManager.remove(key);
            return null;
        }
        return data;
    }

    public long getCacheTime() {
        return this.cacheTime;
    }

    /**
     * Overwrites the key's file with the header plus data. recordFile runs only when the write
     * succeeds; a failed write's file is deleted.
     */
    public void writeCache(String key, byte[] data,
                           long createTime){
        // The header carries the manager's current time limit and createTime ahead of the data.
        byte[] result = ZenvelixCacheUtils.wrapWithHeader(this.cacheManager.getTimeLimit(), data,
                createTime);
        final File cacheFile = this.cacheManager.getCacheFile(key);
        FileOutputStream fileOutputStream = null;
        // Set to true only after the whole array is written, and back to false if flush or close
        // fails.
        boolean written = false;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            fileOutputStream.write(result);
            written = true;
        } catch (final Throwable e) {
            TrackCacheUtils.trackSuccess("offline_write_back",false);
            TrackCacheUtils.logError("DiskManager",e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (final IOException e2) {
                    e2.printStackTrace();
                    written = false;
                    TrackCacheUtils.logError("DiskManager",e2.getMessage());
                }
            }
            if (written) {
                // Only a complete file is handed to recordFile; a failed one is deleted so
                // readCache won't find a partial file.
                this.cacheManager.recordFile(cacheFile);
            } else if (cacheFile != null) {
                cacheFile.delete();
            }
        }
    }

}
