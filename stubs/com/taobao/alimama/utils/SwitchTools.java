// Stand-in for the ad SDK's remote switches: they come from the remote config service, which is not here, so every
// switch is off.
package com.taobao.alimama.utils;

public class SwitchTools {

    public static boolean isEnabled(String name) {
        return false;
    }
}
