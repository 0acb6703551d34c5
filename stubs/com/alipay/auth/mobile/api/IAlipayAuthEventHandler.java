// Replacement for the payment app's sign-in authorization callback: told whether the user authorized the sign-in.
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {
    void alipayAuthSuccess(String authToken);

    void alipayAuthDidCancel();

    void alipayAuthFailure();
}
