package com.taobao.trip.h5container.jsbridge;

/**
 * Receives the JSON text a JS API answers with on failure.
 */
public interface IJsApiFailedCallback {
    void onFailed(String data);
}
