package com.taobao.trip.flutter.plugins.zenvelix_webview;

import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.jsbridge.JsCallback;
import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.MethodChannel;

/**
 * Relays a JavaScript success string to a pending Dart call.
 */
class FlutterWebview$6 implements JsCallback {
    final FlutterWebview webview;
    final MethodChannel.Result channelResult;

    FlutterWebview$6(FlutterWebview webview, MethodChannel.Result result) {
        this.webview = webview;
        this.channelResult = result;
    }

    @Override
    public void onResult(String result) {
        FlutterWebview webview = this.webview;
        MethodChannel.Result finalResult = this.channelResult;
        UniApi.getLogger().d("FlutterWebview.safeCallbackSuccess", String.format("viewId=%d, result=%s", new Object[]{Integer.valueOf(webview.viewId), result}));

        // The channel result is answered on the main thread. It is called directly when already
        // there and posted otherwise. Exceptions from the reply are logged, not thrown.
        if(FlutterUtil.isMainThread()) {
            try {
                finalResult.success(result);
            } catch (Exception e) {
                UniApi.getLogger().e("FlutterWebview", e);
            }
        } else {
            webview.mainHandler.post(new FlutterWebview$9(webview, finalResult, result));
        }
    }
}
