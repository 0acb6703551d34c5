package com.taobao.trip.common.app.login;

/**
 * Told the outcome of a login started with requestCode.
 */
public interface LoginCallback {

    void onLoginSuccess(int requestCode);

    void onLogoutSuccess(int requestCode);

    void onLoginCancel(int requestCode);

    void onLoginFail(int requestCode);
}
