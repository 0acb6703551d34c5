/*
 * Stores and reads cache entries as files. ZenvelixCacheManager supplies the File for a key and
 * registers or removes entries, and ZenvelixCacheUtils adds and strips the date header. put writes
 * header plus payload and registers the file only on success. getBinary reads the whole file,
 * checks the header for expiry, and either returns the payload or removes the entry. The time from
 * the last hit is kept in one field shared by all keys on the instance, and getCacheTime returns
 * it.
 */
package com.taobao.trip.common.network.netcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file-backed byte cache over ZenvelixCacheManager. Each stored file starts with date info ahead
 * of the payload.
 */
public class DiskManager {
    public static transient volatile IpChange $ipChange;
    private ZenvelixCacheManager cacheManager;
    /**
     * Set only on a hit in getBinary. A miss, an expired entry or a read error leaves the previous
     * value, which is 0 before any hit.
     */
    private long cacheTime;

    static {
        ReportUtil.a(17980756);
    }

    public DiskManager(ZenvelixCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void put(String key, byte[] value, long time) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("put.(Ljava/lang/String;[BJ)V", new Object[]{this, key, value, Long.valueOf(time)});
            return;
        }
        // The header is built from cacheManager.getTime() and the time argument; getBinary depends
        // on this layout when it calls isDue and clearDateInfo.
        byte[] realValue = ZenvelixCacheUtils.newByteArrayWithDateInfo(cacheManager.getTime(), value, time);
        File file = cacheManager.newFile(key);
        FileOutputStream fos = null;
        // Becomes true only after the full array is written; a failing flush or close sets it back
        // to false.
        boolean written = false;
        try {
            fos = new FileOutputStream(file);
            fos.write(realValue);
            written = true;
        } catch (Throwable catchE) {
            TrackCacheUtils.track("offline_write_back", false);
            TrackCacheUtils.zenvelixCommonOff("DiskManager", catchE.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close(); // 关闭流
                } catch (IOException e2) {
                    e2.printStackTrace();
                    written = false;
                    TrackCacheUtils.zenvelixCommonOff("DiskManager", e2.getMessage());
                }
            }
            // The file is registered only when it was opened, written and closed without error.
            if (written) {
                cacheManager.put(file);
            } else if (file != null) {
                // A partly written file is deleted, so getBinary cannot read it.
                file.delete();
            }
        }
    }

    public byte[] getBinary(String key) {
        IpChange change = $ipChange;
        if (change != null) {
            return (byte[]) change.ipc$dispatch("getBinary.(Ljava/lang/String;)[B", new Object[]{this, key});
        }
        byte[] value = null;
        RandomAccessFile raFile = null;
        boolean removeFile = false;
        try {
            File file = cacheManager.get(key); // 获取缓存，返回File
            if (file != null && file.exists()) {
                raFile = new RandomAccessFile(file, "r"); // 读取文件的byte[]
                // The whole file, header included, is read into one array sized by the file
                // length.
                byte[] temp = new byte[(int) raFile.length()];
                raFile.read(temp); // 读取文件的byte
                // isDue returns -1 for an expired entry; any other value counts as fresh and is
                // kept as cacheTime.
                long time = ZenvelixCacheUtils.isDue(temp); // 判断数据是否过期，返回time
                if (time != -1) { // 没过期
                    cacheTime = time;
                    value = ZenvelixCacheUtils.clearDateInfo(temp);  // 去掉前面的时间信息，即返回的缓存数据
                } else {
                    removeFile = true;
                }
            }
        } catch (Throwable e) {
            TrackCacheUtils.zenvelixCommonOff("DiskManager", e.getMessage());
        } finally {
            if (raFile != null) {
                try {
                    raFile.close();  // 关闭文件
                } catch (IOException e) {
                    e.printStackTrace();
                    TrackCacheUtils.zenvelixCommonOff("DiskManager", e.getMessage());
                }
            }
        }

        // The expired entry is removed through the manager only after the file has been closed
        // above.
        if (removeFile) {
            remove(key);
            value = null;
        }
        return value;
    }

    /**
     * Hands removal of the key to the manager; getBinary uses this path for expired entries.
     */
    public void remove(String key) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("remove.(Ljava/lang/String;)V", new Object[]{this, key});
            return;
        }
        cacheManager.remove(key);
    }

    /**
     * Returns the time from the most recent hit on any key, not one tied to a given key.
     */
    public long getCacheTime() {
        IpChange change = $ipChange;
        if (change != null) {
            return ((Number) change.ipc$dispatch("getCacheTime.()J", new Object[]{this})).longValue();
        }
        return cacheTime;
    }
}
