package com.taobao.trip.login;

import com.taobao.trip.login.v2.LoginManagerImpl;

/**
 * Supplies the LoginManager that LoginManager.getInstance caches.
 */
public class LoginManagerInjector {

    public LoginManager inject() {
        return new LoginManagerImpl();
    }
}
