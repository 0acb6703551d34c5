/*
 * Router filter, registered through AutoService with sort value 11300, that starts a prefetch for
 * web-view routes. For an intent whose data URI has a fixed scheme and the host "act_webview", it
 * passes the "url" extra to H5Utils.doPrefetch. Every intent, matched or not, then goes on down
 * the chain unchanged, and the chain's result is returned.
 */
package mivevan.android.unicorn.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;

@RouterConfig(sort = 11300)
@AutoService(RouterIntentFilter.class)
public class MtopPrefetchRouterFilter implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {

        Uri uri = intent.getData();
        if (uri != null && "zenvelix".equals(uri.getScheme()) &&
                "act_webview".equals(uri.getHost())) {

            String url = intent.getStringExtra("url");
            H5Utils.doPrefetch(url, context);

        }
        return chain.proceed(context, intent);

    }
}
