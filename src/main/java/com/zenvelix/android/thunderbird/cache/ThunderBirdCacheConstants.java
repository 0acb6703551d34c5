/*
 * Holds the status codes and prefetch error values shared by the cache classes.
 */
package com.zenvelix.android.thunderbird.cache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public final class ThunderBirdCacheConstants {
    public static transient volatile IpChange $ipChange;

    public static final int OK = 0;

    // 没有缓存
    public static final int NOT_CACHED = -1;

    // 缓存时间已过期
    public static final int TIME_EXPIRED = -2;

    public static final String PREFETCH_ERROR_MSG = "prefetch error";
    /**
     * Has the same value as NOT_CACHED, so an error code of -1 on its own does not tell the two
     * apart.
     */
    public static final int PREFETCH_ERROR_CODE = -1;

    static {
        ReportUtil.a(-1807314784);
    }

    private ThunderBirdCacheConstants() {
    }
}
