/*
 * Kinds of page that UrlFlagUtils.getPageType can assign to a url.
 */
package com.taobao.trip.urlrouter;

public enum PageType {
    Wml,
    MiniApp,
    Weex,
    WebView,
    WangXin,
    Unknow
}
