package com.taobao.trip.common.app.floating;

import android.app.Activity;

/**
 * Floating layers shown as drawers on top of a page. No page of this app has one configured, so
 * nothing is drawn.
 */
public class DrawerLayerDisplay implements FloatingLayerDisplay {

    @Override
    public void display(Activity activity, String className) {
    }

    @Override
    public void remove(Activity activity, String className) {
    }
}
