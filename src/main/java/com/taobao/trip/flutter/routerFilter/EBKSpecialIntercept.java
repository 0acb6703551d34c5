/*
 * Works on the intent in place. For a non-Flutter intent with a zenvelix URI, it swaps the
 * authority for flutter_view and keeps the path and query. It then stores the rewritten URL, an
 * un_flutter flag and the Flutter route in extras.
 */
package com.taobao.trip.flutter.routerFilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.auto.service.AutoService;

import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.uniapi.UniApi;

import app.bridge.PrefixedBuilderFactory;

/**
 * Router filter at sort 6500. It rewrites flutter-bound zenvelix URLs from non-flutter intents to
 * flutter_view and always hands the intent on to the chain.
 */
@RouterConfig(sort = 6500)
@AutoService(RouterIntentFilter.class)
public class EBKSpecialIntercept implements RouterIntentFilter {

    @Override
    public boolean doFilter(Context context, Intent intentTo, RouterChain chain) {

        Uri data = intentTo.getData();
        UniApi.getLogger().d("EBKSpecialIntercept", PrefixedBuilderFactory.newBuilder("doFilter: ").append(intentTo.getData()).toString());

        // 非 flutter 跳转时，把 zenvelix://flutter_xxx 与 zenvelix://home_main 改写为 flutter_view
        if (!UrlFlagUtils.isFlutterIntent(intentTo)) {

            UniApi.getLogger().d("EBKSpecialIntercept", PrefixedBuilderFactory.newBuilder("!UrlFlagUtils.isFlutter(intentTo) doFilter: ").append(data != null ? data.toString() : "null").toString());

            // Only the "zenvelix" scheme is rewritten. A null URI or any other scheme passes through
            // unchanged.
            if (data != null && "zenvelix".equals(data.getScheme())) {
                String authority = data.getAuthority();
                // An authority that holds "flutter" but does not start with "flutter_", such as
                // "myflutter", is left unchanged. Because the else-if hangs on this test, such an
                // authority never reaches the home_main branch.
                if (!TextUtils.isEmpty(authority) && authority.contains("flutter")) {
                    // zenvelix://flutter_xxx/...
                    if (authority.startsWith("flutter_")) {
                        // native 跳转flutter路径
                        Uri.Builder builder = data.buildUpon().authority("flutter_view");
                        intentTo.setData(builder.build());
                        // Uri.Builder.toString gives the built URI string, so the url extra
                        // matches the new data.
                        intentTo.putExtra("url", builder.toString());
                        intentTo.putExtra("un_flutter", true);
                        intentTo.putExtra("flutter_path", "/" + authority);

                    }
                    // zenvelix://home_main
                } else if (authority != null && authority.equals("home_main")) {
                    Uri.Builder builder = data.buildUpon().authority("flutter_view");
                    intentTo.setData(builder.build());
                    intentTo.putExtra("url", builder.toString());
                    intentTo.putExtra("un_flutter", true);
                    intentTo.putExtra("flutter_path", "/flutter_main");
                }
            }

        }


        //这里留给其他router处理
        return chain.proceed(context, intentTo);
    }
}
