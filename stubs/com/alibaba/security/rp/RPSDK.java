// Stand-in for the real-person verification SDK (a remote service): initializing only records the environment.
package com.alibaba.security.rp;

import android.content.Context;

public class RPSDK {
    private static RPSDKEnv env;

    public enum RPSDKEnv {
        RPSDKEnv_DAILY,
        RPSDKEnv_PRE,
        RPSDKEnv_ONLINE
    }

    public static void initialize(RPSDKEnv rpsdkEnv, Context context) {
        env = rpsdkEnv;
    }

    /**
     * Device data the verification service would collect: none here, an empty JSON object.
     */
    public static String getDeviceInfo() {
        return "{}";
    }
}
