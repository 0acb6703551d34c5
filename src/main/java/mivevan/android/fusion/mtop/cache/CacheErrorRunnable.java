/*
 * Runnable whose run walks the pendingBeans map of a ZenvelixCacheManager held in a local
 * variable, logging any exception's message through TrackCacheUtils.
 */
package mivevan.android.fusion.mtop.cache;

import java.util.Map;

class CacheErrorRunnable implements Runnable {
    @Override
    public void run() {
        try{
            ZenvelixCacheManager cacheManager = null;
            for (Map.Entry<String, TemporaryBean> entry : cacheManager.pendingBeans.entrySet()) {
            }
        }catch (Exception e) {
            TrackCacheUtils.logError("ZenvelixCacheManager", e.getMessage());
        }
    }
}
