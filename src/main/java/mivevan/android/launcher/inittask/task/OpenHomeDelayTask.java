/*
 * Blocks the calling thread for 650 milliseconds and does nothing else; an interruption ends the
 * wait early and prints its stack trace.
 */
package mivevan.android.launcher.inittask.task;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

public class OpenHomeDelayTask implements InitTask
{
    @Override
    public void execute(Context context) {
        try {
            // 延时 650ms
            Thread.sleep(650);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
