// Replacement for the EFS SDK debug switch: set by the reporter builder.
package com.efs.sdk.base.core.util;

public class DebugBridge {

    private static volatile boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }
}
