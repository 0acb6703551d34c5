package mivevan.android.router.intentfilter.h5redirect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;

@RouterConfig(sort = 10000)
@AutoService(RouterIntentFilter.class)
public class WeexIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain routerChain) {

        //Weex Activity 路由处理
        Uri uri = intent.getData();
        // The null check on the url extra keeps Uri.parse from receiving null, since this filter
        // has no try/catch.
        if (uri != null && "zenvelix".equals(uri.getScheme()) && "act_webview".equals(uri.getHost())
                && intent.getStringExtra("url") != null) {
            String realUrl = intent.getStringExtra("url");
            Uri realUrlUri = Uri.parse(realUrl);
            //如果是wx的话需要重定向
            if (UrlFlagUtils.isWeex(realUrlUri)) {
                Uri.Builder uriBuilder = uri.buildUpon();
                if (UrlFlagUtils.isBackgroundTransparent(realUrlUri)) {
                    uriBuilder.authority("weex_transparent");
                } else {
                    uriBuilder.authority("weex_view");
                }
                // Once the host is weex_view or weex_transparent, the act_webview check in
                // WebViewIntercept no longer matches this intent.
                intent.setData(uriBuilder.build());
                intent.putExtra("ActivityName", "weex$" + UrlFlagUtils.getUrlKey(realUrl));
            }
        }
        return routerChain.proceed(context, intent);
    }
}
