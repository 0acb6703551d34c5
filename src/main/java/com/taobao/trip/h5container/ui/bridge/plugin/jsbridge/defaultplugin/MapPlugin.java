/*
 * Fails the call with "not support" when the hosting web view is not a TripWebview; for a
 * TripWebview it sends no callback, and it returns true either way.
 */
package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.defaultplugin;

import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.ui.bridge.plugin.jsbridge.api.JsApiPlugin;
import com.taobao.trip.h5container.ui.records.TripWebview;

public class MapPlugin extends JsApiPlugin {
    @Override
    public boolean execute(String action, String data, JsCallBackContext context) {
        if (!(mWebView instanceof TripWebview)) {
            context.error("not support");
        }
        return true;
    }
}
