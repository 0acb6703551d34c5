/*
 * Configures a shop URL router from the current environment and decides whether a URL should be
 * routed as a shop page. init builds the router config from the environment and passes it to
 * TBShopRouter.init. interceptShopUrl checks the URL host against a list of regexes and, only on a
 * hit, asks TBShopRouter to match and route the URL. Routed pages come back through
 * ShopUrlRouteCallback, which rewrites search pages and then navigates with Nav.
 */
package com.taobao.trip.urlrouter;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.nav.Nav;
import com.taobao.tao.shop.ITBRouterUserInfoProvider;
import com.taobao.tao.shop.ITBUrlRouteCallback;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.TBShopRouter;
import com.taobao.tao.shop.TBShopRouterConfig;
import com.taobao.trip.common.api.EnvironmentManager;
import com.taobao.trip.common.api.IEnvironment;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.TLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopRouter {

    public static void init(Application application) {
        IEnvironment environment = EnvironmentManager.getInstance().getEnvironment();

        TBShopRouterConfig.Builder builder = TBShopRouterConfig.newBuilder();
        builder.setAppInfo(environment.getAppKey(), environment.getTTID());
        // PRECAST maps to pre-release, both daily names map to daily, and RELEASE or any other
        // name falls through to release.
        switch (environment.getEnvironmentName()) {
        case PRECAST:
            builder.setPreReleaseEnv();
            break;
        case DAILY:
        case DAILY2:
            builder.setDailyEnv();
            break;
        case RELEASE:
        default:
            builder.setReleaseEnv();
            break;
        }
        builder.setRuleFile("shop-rule.json", 4, 1);
        // An empty anonymous class compiles only because the interface leaves no abstract method
        // to implement.
        builder.setUserInfoProvider(new ITBRouterUserInfoProvider() {});

        TBShopRouter.init(application, builder.build());
    }

    public static boolean interceptShopUrl(Context context, String url) {

        try {
            String host = Uri.parse(url).getHost();

            // The defaults are serialized to a JSON array so they have the same form as a config
            // value, and they apply when the config center has no value for this key.
            String defaultInterceptList = JSON.toJSONString(new String[]{
                    "shop\\d*(\\.m)?\\.taobao\\.com"
                    , "[\\w-]+\\.m\\.tmall\\.com"
                    , "[\\w-]+\\.fliggy\\.com"
            });
            String configValue = TripConfigCenter.getInstance().getString("trip-base", "shop_router_intercept", defaultInterceptList);
            JSONArray interceptList = JSON.parseArray(configValue);

            boolean matched = false;
            // find() is used rather than matches(), so a pattern can hit any part of the host; a
            // host with an extra leading subdomain still matches the unanchored defaults.
            for (int i = 0; i < interceptList.size(); i++) {
                String pattern = interceptList.getString(i);
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(host);
                if (m.find()) {
                    matched = true;
                    break;
                }
            }

            // The && short-circuits, so the router is only consulted after a host match; the
            // result is the route's handled flag.
            return matched && TBShopRouter.match(url).route(new ShopUrlRouteCallback(context)).handled;
        } catch (Throwable e) {
            TLog.e(UrlRouterManager.TAG, "shopRouterIntercept: " + url, e);
        }
        return false;
    }

    /**
     * Keeps the caller's context so that routed URLs can be opened from it.
     */
    static class ShopUrlRouteCallback implements ITBUrlRouteCallback {
        private Context context;

        public ShopUrlRouteCallback(Context context) {
            this.context = context;
        }

        @Override
        public void handleUrlRoute(TBShopPageType route, String url) {
            // Only search pages are rewritten: everything after the first '?' is appended, so
            // "x?q=a" gives "q=a"; with no '?', indexOf is -1 and the whole URL is appended.
            if (route == TBShopPageType.SHOP_PAGE_SEARCH) {
                try {
                    // shop search opens the trip weex search page, keeping the original query
                    url = "https://h5.m.taobao.com/trip/rx-shop-search/list/index.html?_wx_tpl=https%3A%2F%2Fh5.m.taobao.com%2Ftrip%2Frx-shop-search%2Flist%2Findex.weex.js&" + url.substring(url.indexOf("?") + 1);
                } catch (Exception e) {
                    // If the rewrite throws, url keeps its original value and is still opened
                    // below.
                    TLog.e(UrlRouterManager.TAG, "handleUrlRoute: " + url, e);
                }
            }
            // Every route, rewritten or not, is opened through Nav.
            Nav.from(this.context)
                    .toUri(url);
        }
    }
}
