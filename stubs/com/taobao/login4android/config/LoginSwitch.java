// Stand-in for the account SDK's remote switches: there is no remote config here, so every key gives its default.
package com.taobao.login4android.config;

public class LoginSwitch {

    public static String getConfig(String key, String defaultValue) {
        return defaultValue;
    }
}
