package mivevan.android.router.intentfilter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Set;

/**
 * Lets a zenvelix URL, or the inner URL of an act_webview intent, open a native activity of this app
 * that declares it, filling the intent from meta-data and query parameters.
 */
@RouterConfig(sort = 5000, virtual = true)//拦截url 跳转客户端
@AutoService(RouterIntentFilter.class)
public class UrlUnify implements RouterIntentFilter {
    /**
     * 将meta-data中的params及url参数放入intent中
     */
    private void applyActivityInfo(ActivityInfo activityInfo, Intent targetIntent, Uri uri) {
        // The params meta-data is a URL-encoded JSON object, which is decoded and converted to a
        // Bundle whose entries are added as extras.
        if (activityInfo.metaData != null && activityInfo.metaData.containsKey("params")) {
            JSONObject paramsJo = JSON.parseObject(URLDecoder.decode(activityInfo.metaData.getString("params", "{}")));
            Bundle bundle = ConvertUtils.mapToBundleWithJson(paramsJo);
            targetIntent.putExtras(bundle);
        }

        if (uri != null) {
            targetIntent.putExtra("_fli_isurl", true);
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                if (Arrays.asList(new String[]{"fpt", "spm-url", "spm-pre"}).contains(key)) {
                    continue;
                }
                targetIntent.putExtra(key, uri.getQueryParameter(key));
            }
            targetIntent.setData(uri);
            UniApi.getLogger().d("Nav.ZenvelixNavigator", "UrlUnify setData: " + uri.toString());
        }
    }

    @Override
    public boolean doFilter(Context context, Intent intent, RouterChain chain) {
        ActivityInfo activityInfo = null;
        Uri uri = intent.getData();

        if (uri != null && TextUtils.equals(uri.getScheme(), "zenvelix") && TextUtils.equals(uri.getHost(), "act_webview")
                && intent.hasExtra("url")) {
            try {
                String url = intent.getStringExtra("url");
                UniApi.getLogger().d("Nav.ZenvelixNavigator", "url: " + url);
                Uri targetUri = Uri.parse(url);
                boolean isForceUseWebView = UrlFlagUtils.isForceWebview(targetUri);
                boolean isUnify = UrlFlagUtils.isUnify(targetUri);

                if (!isForceUseWebView && isUnify && !UrlFlagUtils.isUnifyBlacklisted(targetUri.toString())) {

                    // The lookup runs on a copy, so the real intent changes only once an activity
                    // is found.
                    Intent intentForQuery = new Intent(intent);
                    //模拟发出一个外部的Intent，用于查询可以响应的Activity
                    intentForQuery.setData(targetUri);
                    intentForQuery.setPackage(StaticContext.getApplication().getPackageName());

                    activityInfo = UrlRouterUtils.resolveOwnActivity(context, intentForQuery,  PackageManager.GET_META_DATA);
                    if (activityInfo != null) {
                        applyActivityInfo(activityInfo, intent, targetUri);
                    } else {
                        // The retry swaps the host: in debuggable builds for the four listed test
                        // hosts, and in any build when the host is the live market host. Hosts
                        // starting with "market" get the live market host, and all others get the
                        // live h5 host.
                        if (EnvironUtils.isDebuggable()
                                && StringUtils.equalsAny(targetUri.getHost(), "market.wapa.shop.example",
                                "market.waptest.shop.example", "h5.wapa.shop.example",
                                "h5.waptest.shop.example") || "market.m.shop.example".equals(targetUri.getHost())) {
                            //替换为线上域名后重新查询
                            String targetHost = "market.m.shop.example";
                            if (!targetUri.getHost().startsWith("market")) {
                                targetHost = "h5.m.shop.example";
                            }
                            targetUri = targetUri.buildUpon().authority(targetHost).build();
                            intentForQuery.setData(targetUri);
                            activityInfo = UrlRouterUtils.resolveOwnActivity(context, intentForQuery,  PackageManager.GET_META_DATA);
                            if (activityInfo != null) {
                                applyActivityInfo(activityInfo, intent, targetUri);
                            }
                        }
                    }
                }

            } catch (Throwable e) {
                // Parsing or resolving failures are logged as warnings, and the chain continues
                // with the intent in whatever state it had reached.
                UniApi.getLogger().w("Nav.ZenvelixNavigator", e);
            }
        } else if (uri != null && TextUtils.equals(uri.getScheme(), "zenvelix")//fliggy协议
                && UrlFlagUtils.isUnify(uri)
                && !UrlFlagUtils.isUnifyBlacklisted(uri.toString())//不在黑名单中
                ){
            // Direct zenvelix URLs are resolved as they are and only gain meta-data extras. The data
            // is left unchanged.
            activityInfo = UrlRouterUtils.resolveOwnActivity(context, intent, PackageManager.GET_META_DATA);
            // Here uri is null, so only meta-data extras are added; no query extras and no
            // _fli_isurl flag.
            if (activityInfo != null) {
                applyActivityInfo(activityInfo, intent, null);
            }
        }
        return chain.proceed(context, intent);
    }
}
