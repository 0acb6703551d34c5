// Stand-in for WindVane's resource cache. Pages here load through the WebView's own HTTP cache, so init only makes the cache directory.
package android.taobao.windvane.cache;

import android.content.Context;

import java.io.File;

public class WVCacheManager {
    private static final WVCacheManager INSTANCE = new WVCacheManager();

    private volatile File mCacheDir;

    private WVCacheManager() {
    }

    public static WVCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String cacheDir, int type) {
        File dir = cacheDir != null ? new File(cacheDir) : new File(context.getCacheDir(), "wvcache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mCacheDir = dir;
    }
}
