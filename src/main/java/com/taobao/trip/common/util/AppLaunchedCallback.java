package com.taobao.trip.common.util;

import mivevan.android.launchman.inittask.InitTask;

/**
 * Work run by the launch task groups once the app has started; execute(Context) does it.
 */
public abstract class AppLaunchedCallback implements InitTask {
}
