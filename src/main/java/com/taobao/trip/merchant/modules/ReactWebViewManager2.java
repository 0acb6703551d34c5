package com.taobao.trip.merchant.modules;

import com.facebook.react.views.webview.ReactWebViewManager;

/**
 * A second web view manager registered next to the default one, under its own name.
 */
public class ReactWebViewManager2 extends ReactWebViewManager {

    @Override
    public String getName() {
        return "RCTWebView2";
    }
}
