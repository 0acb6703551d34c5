/*
 * Runnable that flushes buffered cache groups to disk. While holding the manager's buffer map as
 * its lock, it walks a supplied iterator of entries keyed by group name; for each non-empty group
 * it sets the manager's time limit, count limit and current directory, refreshes the file count,
 * then writes each item through the disk manager. The buffer is emptied afterwards even if a write
 * throws, and failures are tracked and logged.
 */
package mivevan.android.fusion.mtop.cache;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZenvelixCacheManager$3 implements Runnable {
    public static transient volatile IpChange $ipChange;
    /**
     * Entries have group-name keys and TemporaryBean values; a null iterator writes nothing but
     * still clears the buffer.
     */
    public Iterator iterator;
    public ZenvelixCacheManager cacheManager;

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // The buffer map's monitor serializes this flush with any other code that locks
                // the same map.
                synchronized (ZenvelixCacheManager.getTemporaryBeans(this.cacheManager)) {
                    try {
                    while (this.iterator != null && this.iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) this.iterator.next();
                        String groupName = (String) entry.getKey();
                        TemporaryBean temporaryBean = (TemporaryBean) entry.getValue();
                        List<TemporaryBean.SubTemporary> list = temporaryBean.list;
                        // Groups with a null or empty list are skipped and change none of the
                        // manager's settings.
                        if (list != null && list.size() > 0) {
                            // The group's limit is capped at the manager maximum unless that is
                            // -1: maximum 600 and group 900 gives 600, maximum -1 and group 900
                            // keeps 900.
                            int timeLimit = temporaryBean.timeLimit > ZenvelixCacheManager.getMaxTimeLimit(this.cacheManager) && ZenvelixCacheManager.getMaxTimeLimit(this.cacheManager) != -1 ? ZenvelixCacheManager.getMaxTimeLimit(this.cacheManager) : temporaryBean.timeLimit;
                            // These settings are overwritten per group, so after the loop they
                            // hold the last written group's values.
                            ZenvelixCacheManager.setTimeLimit(this.cacheManager, timeLimit);
                            ZenvelixCacheManager.setCountLimit(this.cacheManager, temporaryBean.countLimit);
                            ZenvelixCacheManager.setCurrentDir(this.cacheManager, new File(ZenvelixCacheManager.getRootDir(this.cacheManager), groupName));
                            if (!ZenvelixCacheManager.getCurrentDir(this.cacheManager).exists() && !ZenvelixCacheManager.getCurrentDir(this.cacheManager).mkdirs()) {
                                // The group's items are lost here, because the buffer is cleared
                                // afterwards regardless.
                                TrackCacheUtils.logError("ZenvelixCacheManager", "can't make dirs in " + ZenvelixCacheManager.getCurrentDir(this.cacheManager).getAbsolutePath());
                            } else {
                                ZenvelixCacheManager.refreshFileCountOf(this.cacheManager);
                                for (TemporaryBean.SubTemporary subTemporary : list) {
                                    // Null items in a group's list are skipped.
                                    if (subTemporary != null) {
                                        ZenvelixCacheManager.getDiskManager(this.cacheManager).writeCache(subTemporary.key, subTemporary.value, subTemporary.expireTime);
                                    }
                                }
                            }
                        }
                    }
                    } finally {
                        // The buffer is cleared in finally while the lock is held, so entries are
                        // discarded even if the flush throws.
                        ZenvelixCacheManager.getTemporaryBeans(this.cacheManager).clear();
                    }
                }
            } catch (Exception e) {
                // Errors, including one thrown while clearing, are reported as an
                // offline_write_back event, then logged.
                TrackCacheUtils.trackEvent("offline_write_back", true);
                TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
        }
    }
}
