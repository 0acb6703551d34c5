// Replacement for the long-link SDK's reconnect control: remembers whether the app asked the link to stay stopped.
package com.alipay.mobile.rome.syncsdk.config;

public class ReconnCtrl {

    private static volatile boolean forceStopped = false;

    public static boolean isForceStopped() {
        return forceStopped;
    }

    public static void setForceStopped(boolean stopped) {
        forceStopped = stopped;
    }
}
