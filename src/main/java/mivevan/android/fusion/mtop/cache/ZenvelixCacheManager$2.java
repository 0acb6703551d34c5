/*
 * Runnable that wipes the cache: it empties the pending group buffer and per-file time records,
 * zeroes the size and file counters, clears the memory layer, then deletes the root directory
 * tree.
 */
package mivevan.android.fusion.mtop.cache;

import com.android.alibaba.ip.runtime.IpChange;

public class ZenvelixCacheManager$2 implements Runnable {
    public static transient volatile IpChange $ipChange;
    public ZenvelixCacheManager cacheManager;

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                ZenvelixCacheManager.getTemporaryBeans(this.cacheManager).clear();
                ZenvelixCacheManager.getFileTimes(this.cacheManager).clear();
                // A null counter holder is skipped rather than failing the wipe.
                if (ZenvelixCacheManager.getTotalSize(this.cacheManager) != null) {
                    ZenvelixCacheManager.getTotalSize(this.cacheManager).set(0);
                }
                if (ZenvelixCacheManager.getFileCount(this.cacheManager) != null) {
                    ZenvelixCacheManager.getFileCount(this.cacheManager).set(0);
                }
                ZenvelixCacheManager.getMemoryManager(this.cacheManager).clear();
                ZenvelixCacheManager.deleteRecursively(ZenvelixCacheManager.getRootDir(this.cacheManager));
            } catch (Exception e) {
                // Any failure is only logged, so earlier steps stay done and later ones, such as
                // the directory delete, are skipped.
                TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
        }
    }
}
