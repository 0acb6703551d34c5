package com.taobao.trip.flutter.plugins.zenvelix_webview;

import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runnable posted to deliver a success reply on the main thread.
 */
class FlutterWebview$9 implements Runnable {
    final MethodChannel.Result channelResult;
    final String value;

    FlutterWebview$9(FlutterWebview webview, MethodChannel.Result result, String value) {
        this.channelResult = result;
        this.value = value;
    }

    @Override
    public void run() {
        // An exception from the reply is logged, not rethrown.
        try {
            channelResult.success(value);
        } catch (Exception e) {
            UniApi.getLogger().e("FlutterWebview", e);
        }

    }
}
