/*
 * Runnable that recomputes the manager's total cached size by measuring the root directory and
 * storing it in the total-size holder.
 */
package mivevan.android.fusion.mtop.cache;

import com.android.alibaba.ip.runtime.IpChange;

public class ZenvelixCacheManager$1 implements Runnable {
    public static transient volatile IpChange $ipChange;
    public ZenvelixCacheManager cacheManager;

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null holder means nothing is measured or stored.
            if (ZenvelixCacheManager.getTotalSize(this.cacheManager) != null) {
                ZenvelixCacheManager.getTotalSize(this.cacheManager).set(ZenvelixCacheManager.getFileSize(this.cacheManager, ZenvelixCacheManager.getRootDir(this.cacheManager)));
            }
        } else {
            // When a $ipChange handler is set, run forwards to its ipc$dispatch instead.
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
        }
    }
}
