/*
 * Opens act_webview intents whose "url" extra is a mini-app URL through Triver instead of passing
 * them on. The windmill dynamic feature must be installed first; while it is not, installation is
 * started and this navigation is not forwarded.
 */
package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.triver.Triver;
import com.google.auto.service.AutoService;
import com.youku.arch.solid.SolidServer;
import com.youku.arch.solid.lifecycle.SolidRequest;

import mivevan.android.appbundle.installer.DynamicFeatureUtils;
import mivevan.android.appbundle.installer.IResultListener;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

@AutoService(RouterIntentFilter.class)
@RouterConfig(sort = 8000)
public class MiniAppIntercept implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        Uri uri = intent.getData();
        if (uri != null && "zenvelix".equals(uri.getScheme())
                && "act_webview".equals(uri.getHost())) {
            // 获取H5 url
            String url = intent.getStringExtra("url");
            // Without a url there is nothing to inspect, so the intent goes on unchanged.
            if (url == null) {
                return chain.proceed(context, intent);
            }
            // Only the local uri is replaced; the intent itself is not modified here, so the chain
            // gets the original act_webview intent.
            uri = Uri.parse(url);
            if (UrlFlagUtils.isMiniApp(uri)) {
                UniApi.getLogger().d("Windmill", url);
                checkSoGroup();
                if (!DynamicFeatureUtils.isInstallFeature("windmill")) {
                    DynamicFeatureUtils.startInstallFeature(context, "windmill", false, new IResultListener() {
                    });
                    // Returning without calling chain.proceed ends routing for this intent here.
                    return false;
                } else {
                    try {
                        // When openApp returns false or throws, control falls through to
                        // chain.proceed with the original intent.
                        if (Triver.openApp(context, uri, new Bundle())) {
                            return false;
                        }
                    } catch (Throwable tr) {
                        UniApi.getLogger().e("Windmill", tr);
                    }
                }
            }
        }
        return chain.proceed(context, intent);
    }

    private void checkSoGroup() {
        SolidRequest request = new SolidRequest();
        request.name = "map";
        SolidServer.checkSoGroupStatus(request);
    }
}
