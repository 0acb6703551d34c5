package com.taobao.trip.flutter.plugins.zenvelix_webview;

import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runnable posted to deliver an error reply on the main thread.
 */
class FlutterWebview$8 implements Runnable {
    final MethodChannel.Result channelResult;
    final String errorCode;
    final String errorMessage;
    final Object errorDetails;

    FlutterWebview$8(FlutterWebview webview, MethodChannel.Result result, String errorCode, String errorMessage, Object errorDetails) {
        this.channelResult = result;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    @Override
    public void run() {
        // An exception from the reply is logged so it does not escape the handler.
        try {
            channelResult.error(errorCode, errorMessage, errorDetails);
        } catch (Exception e) {
            UniApi.getLogger().e("FlutterWebview", e);
        }

    }
}
