// Stand-in for the shop URL router: it has no shop rules here, so it routes no URL and leaves every URL to the app's other handlers.
package com.taobao.tao.shop;

import android.app.Application;

public class TBShopRouter {

    private static TBShopRouterConfig sConfig;

    public static void init(Application application, TBShopRouterConfig config) {
        sConfig = config;
    }

    public static Matcher match(String url) {
        return new Matcher(url);
    }

    public static class Matcher {
        private final String url;

        Matcher(String url) {
            this.url = url;
        }

        public RouteResult route(ITBUrlRouteCallback callback) {
            return new RouteResult(false);
        }
    }

    public static class RouteResult {
        public final boolean handled;

        RouteResult(boolean handled) {
            this.handled = handled;
        }
    }
}
