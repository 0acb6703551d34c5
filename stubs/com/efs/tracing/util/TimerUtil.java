// Replacement for the EFS tracing timer helper: one shared daemon timer.
package com.efs.tracing.util;

import java.util.Timer;

public class TimerUtil {

    private static volatile Timer timer;

    public static Timer getTimer() {
        if (timer == null) {
            synchronized (TimerUtil.class) {
                if (timer == null) {
                    timer = new Timer("efs-tracing", true);
                }
            }
        }
        return timer;
    }
}
