package com.taobao.trip.flutter.plugins.fbridge;

import mivevan.android.uniapi.UniApi;

import io.flutter.plugin.common.MethodChannel;

/**
 * Sends one success reply on the main thread. A throw from the reply is logged, not rethrown.
 */
class FbridgePlugin$4 implements Runnable {
    final MethodChannel.Result result;
    final String value;

    FbridgePlugin$4(FbridgePlugin plugin, MethodChannel.Result result, String value) {
        this.result = result;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            result.success(value);
        } catch (Exception exception) {
            UniApi.getLogger().e("FbridgePlugin", exception);
        }
    }
}
