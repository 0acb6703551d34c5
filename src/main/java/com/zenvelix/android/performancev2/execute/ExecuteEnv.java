/*
 * Holds the cache manager, config center, web cache pool, environment adapter and WebView adapter
 * in one object. There is no constructor logic and there are no setters, so whoever builds it
 * assigns the public fields directly, and each field stays null until assigned.
 */
package com.zenvelix.android.performancev2.execute;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.cache.WebCachePool;
import com.zenvelix.android.performancev2.config.ConfigCenter;
import com.zenvelix.android.performancev2.protocol.IEnvAdapter;
import com.zenvelix.android.performancev2.protocol.IWebViewAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 *  环境变量
 */

public class ExecuteEnv {

    public static transient volatile IpChange $ipChange;

    public CacheManager mCacheManager;

    public ConfigCenter mConfigCenter;

    public WebCachePool mWebCachePool;

    public IEnvAdapter mEnvAdapter;

    public IWebViewAdapter mWebViewAdapter;

    static {
        ReportUtil.a(512975136);
    }

}
