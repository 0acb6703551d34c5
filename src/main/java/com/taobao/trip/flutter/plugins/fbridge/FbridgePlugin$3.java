package com.taobao.trip.flutter.plugins.fbridge;

import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends one error reply on the main thread. A throw from the reply is logged, not passed to the
 * looper.
 */
class FbridgePlugin$3 implements Runnable {
    final MethodChannel.Result result;
    final String errorCode;
    final String errorMessage;
    final Object errorDetails;

    FbridgePlugin$3(FbridgePlugin plugin, MethodChannel.Result result, String errorCode, String errorMessage, Object errorDetails) {
        this.result = result;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            result.error(errorCode, errorMessage, errorDetails);
        } catch (Exception exception) {
            UniApi.getLogger().e("FbridgePlugin", exception);
        }
    }
}
