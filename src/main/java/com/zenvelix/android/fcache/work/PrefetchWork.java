/*
 * Hooks URL-router navigation to prefetch resources. When an intent's scheme and host match the
 * listed values and the "app_prefetch" switch in the "fcache" group is on, it looks up the package
 * configured for the intent's "url" extra. If that package's expected version is not present
 * locally, it loads the URL on the global executor, so navigation is not held up.
 */
package com.zenvelix.android.fcache.work;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvelix.android.fcache.ConfigManager;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.FCacheRequest;
import com.zenvelix.android.fcache.PackageManager;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.urlrouter.UrlRouterManager;

/**
 * 资源预取实现类
 * 基于urlRouter预处理方式
 */
public class PrefetchWork implements UrlRouterManager.TripNavPreprocessor {

    @Override
    public void preprocess(Context context, Intent intent) {
        Uri uri = intent.getData();
        // Prefetch stays enabled when the config center has no value.
        boolean appPrefetchEnabled = TripConfigCenter.getInstance().getBoolean("fcache", "app_prefetch",true);
        if (uri != null && appPrefetchEnabled) {
            String scheme = uri.getScheme();
            final String pageName = uri.getHost();
            if (Utils.multiEquals(scheme, "zenvelix", "page")
                    && Utils.multiEquals(pageName, "webview", "act_webview", "weex_view")) {
                final String urlTo = intent.getStringExtra("url");
                ConfigManager configManager = FCache.getGlobalConfigManager();
                PackagesConfig.App app = PackageManager.getPackageApp(configManager, urlTo);
                if (app == null) {
                    return;
                }
                // Only a missing version triggers a load; a package already present needs no
                // prefetch.
                String version = PackageManager.getAppPackageVersion(app);
                if (!PackageManager.hasPackageVersion(app.n, version, app.type)) {
                    //无可用包
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Pages opened as "weex_view" load as WEEX; the other two hosts load
                            // as WEBVIEW.
                            FCacheRequest.Source source = FCacheRequest.Source.WEBVIEW;
                            if ("weex_view".equals(pageName)){
                                source = FCacheRequest.Source.WEEX;
                            }
                            FCache.newInstance().load(new FCacheRequest(source,urlTo,null));
                        }
                    });
                }
            }
        }
    }
}
