/*
 * Holds the app id set by TYRZDataAgent.init, which is read for request signing and headers.
 */
package com.cmic.data.sdk.log;

import java.util.ArrayList;

class SdkState {
    public static ArrayList<Throwable> errors = new ArrayList<Throwable>();

    /**
     * Stays "" until init succeeds.
     */
    private static String appId = "";

    protected static String getAppId() {
        return appId;
    }

    protected static void setAppId(final String appId) {
        SdkState.appId = appId;
    }


}
