package com.taobao.trip.common.app.screenshot;

import android.content.Context;

import mivevan.android.launchman.inittask.InitTask;

/**
 * Launch task: starts watching the image store, so that the listeners ScreenshotManager gathers hear of each
 * screenshot.
 */
public class InitScreenshotManager implements InitTask {

    @Override
    public void execute(Context context) {
        ScreenshotManager.getInstance().startDetect();
    }
}
