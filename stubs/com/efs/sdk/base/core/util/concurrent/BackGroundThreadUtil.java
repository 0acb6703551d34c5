// Replacement for the EFS SDK background thread: one started handler thread shared by the SDK.
package com.efs.sdk.base.core.util.concurrent;

import android.os.HandlerThread;

public class BackGroundThreadUtil {

    public static final HandlerThread handlerThread = new HandlerThread("efs-base");

    static {
        handlerThread.start();
    }
}
