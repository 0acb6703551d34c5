package com.taobao.trip.common.app.floating;

import android.app.Activity;

/**
 * Shows the floating layer of a page when it comes to the front and takes it away when it leaves.
 */
public interface FloatingLayerDisplay {

    void display(Activity activity, String className);

    void remove(Activity activity, String className);
}
