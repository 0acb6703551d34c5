// Stand-in for the UC crash SDK: native crash capture needs its library, which is not shipped, so nothing is captured or uploaded.
package com.uc.crashsdk.export;

public class CrashApi {
    private static final CrashApi INSTANCE = new CrashApi();

    private CrashApi() {
    }

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    public void crashSoLoaded() {
    }
}
