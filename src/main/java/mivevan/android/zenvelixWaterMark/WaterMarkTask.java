/*
 * Marks watermark initialization as done by setting a static flag when the launch framework runs
 * this init task.
 */
package mivevan.android.zenvelixWaterMark;

import android.content.Context;

import androidx.annotation.Keep;

import mivevan.android.launchman.inittask.InitTask;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class WaterMarkTask implements InitTask {

    /**
     * False until execute runs.
     */
    public static final AtomicBoolean taskInitFinish = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        taskInitFinish.set(true);
    }
}
