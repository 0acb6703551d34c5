// Replacement for the ad SDK's login manager: the login info getter the host app registered (none by default).
package com.taobao.alimama.login;

import com.taobao.utils.ILoginInfoGetter;

public class LoginManager {
    private static volatile ILoginInfoGetter loginInfoGetter;

    public static void setLoginInfoGetter(ILoginInfoGetter getter) {
        loginInfoGetter = getter;
    }

    public static ILoginInfoGetter getLoginInfoGetter() {
        return loginInfoGetter;
    }
}
