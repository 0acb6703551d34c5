/*
 * Receives the outcome of one request, as a response string on success or a message string on
 * failure.
 */
package com.alibaba.androidimonkey.net;

public interface INetworkCallback {

    void onSuccess(String response);

    void onFailure(String errorMsg);

}
