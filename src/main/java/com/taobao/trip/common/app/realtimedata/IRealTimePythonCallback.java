package com.taobao.trip.common.app.realtimedata;

/**
 * Receives the result of an on-device python task run for a scene, or its failure.
 */
public interface IRealTimePythonCallback {

    void onFinish(String scene, String pythonName, String result);

    void onFailed(String statusCode, String statusMsg);
}
