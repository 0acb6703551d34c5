package com.taobao.trip.h5container.jsbridge;

/**
 * Receives the JSON text a JS API answers with on success.
 */
public interface IJsApiSuccessCallback {
    void onSuccess(String data);
}
