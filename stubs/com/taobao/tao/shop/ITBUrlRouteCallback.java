// Callback of the shop URL router (stand-in library, see TBShopRouter): receives the page kind and URL to open.
package com.taobao.tao.shop;

public interface ITBUrlRouteCallback {
    void handleUrlRoute(TBShopPageType route, String url);
}
