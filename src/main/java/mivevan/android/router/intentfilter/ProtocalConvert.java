package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.uniapi.UniApi;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@RouterConfig(sort = 2000, virtual = true)
@AutoService(RouterIntentFilter.class)
public class ProtocalConvert implements RouterIntentFilter {
    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        try {
            Uri uri = intent.getData();
            // uri stays the value read before any change, so the page check below tests the
            // original scheme and at most one branch applies.
            if (uri != null && uri.getScheme() != null) {
                if (StringUtils.equalsAny(uri.getScheme(), "http", "https", "file")) {
                    intent.putExtra("url", uri.toString());
                    intent.setData(Uri.parse("zenvelix://act_webview"));
                }
                if (uri.getScheme().equals("page")) {
                    Uri.Builder builder = uri.buildUpon().scheme("zenvelix");
                    if ("webview".equals(uri.getAuthority())) {
                        builder.authority("act_webview");
                    }
                    uri = builder.build();
                    intent.setData(uri);
                    // The web container and the router read the page's address from the url extra.
                    if ("act_webview".equals(uri.getAuthority()) && uri.getQueryParameter("url") != null) {
                        intent.putExtra("url", uri.getQueryParameter("url"));
                    }

                    String params = uri.getQueryParameter("params");
                    if (!TextUtils.isEmpty(params)) {
                        // getQueryParameter has already decoded once, so this catches doubly
                        // encoded JSON. Example: %257B%2522a%2522%253A1%257D arrives as
                        // %7B%22a%22%3A1%7D, decodes to {"a":1}, and ends up as extra a=1.
                        if (params.startsWith("%7B") && params.endsWith("%7D")) {
                            try {
                                params = URLDecoder.decode(params, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // Invalid JSON throws into the catch below; the data and url changes
                        // already made stay on the intent.
                        intent.putExtras(ConvertUtils.mapToBundle(JSON.parseObject(params)));
                    }
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().d("Nav.ZenvelixNavigator", e.getMessage(), e);
        }


        return chain.proceed(context, intent);
    }
}
