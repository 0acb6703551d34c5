// Stand-in for the account SDK's environment kinds (development, pre-release, online), each with its number.
package com.taobao.login4android.constants;

public enum LoginEnvType {
    DEV(1),
    PRE(2),
    ONLINE(3);

    private final int sdkEnvType;

    LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    /**
     * The environment number the settings provider answers with (see DataProvider.getEnvType).
     */
    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
