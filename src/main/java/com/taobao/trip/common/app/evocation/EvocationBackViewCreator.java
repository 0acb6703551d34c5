package com.taobao.trip.common.app.evocation;

import android.app.Activity;
import android.view.View;

/**
 * Builds the "back to the app that opened us" view shown on a page opened by an evocation.
 */
public interface EvocationBackViewCreator {

    View createBackView(Activity activity, EvocationConfig config);
}
