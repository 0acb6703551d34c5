/*
 * While a debug session is active (OpenCoeus.debugId non-empty), this router filter rewrites the
 * "url" extra of intents whose data host is act_webview. The rewritten URL carries debugId, wsUrl
 * and pluginsWsUrl query parameters, all built from the same debugId. The intent is passed on to
 * the chain whether or not it was rewritten.
 */
package mivevan.android.h5inspector.coeus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.uniapi.UniApi;

/**
 * 修改coeus parameters
 *
 * 如果打开的是webview，则给url附加 debugId、wsUrl、pluginsWsUrl
 */
@RouterConfig(sort = 11500)
@AutoService(RouterIntentFilter.class)
public class CoeusRouterIntercept implements RouterIntentFilter {

    @Override public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            if (uri != null && "act_webview".equals(uri.getHost())) {
                // if is webview.
                // check debugId
                if (!TextUtils.isEmpty(OpenCoeus.debugId)) {
                    Uri urlUri = Uri.parse(intent.getStringExtra("url"));

                    // if already bind the debugUri, then skip this.
                    if (TextUtils.isEmpty(urlUri.getQueryParameter("debugId"))) {
                        Uri.Builder builder = urlUri.buildUpon();
                        builder.appendQueryParameter("debugId", OpenCoeus.debugId).build();
                        builder.appendQueryParameter("wsUrl", String.format("wss://devtools-server.example/page/%s",OpenCoeus.debugId));
                        builder.appendQueryParameter("pluginsWsUrl", String.format("wss://devtools-server.example/plugins/backend/%s",OpenCoeus.debugId));

                        // Replaces the extra in place, so later filters and the webview receive
                        // the tagged URL.
                        intent.putExtra("url", builder.toString());
                    }
                }
            }

        } catch (Throwable e) {
             // Any exception during parsing or rewriting is only logged, and the intent still goes
             // to the chain unchanged.
             UniApi.getLogger().w("Nav.ZenvelixNavigator", e);
        }

        return chain.proceed(context, intent);
    }
}
