/*
 * Ignores every page event; PIPageEventHandler hands it out when no registered listener applies.
 */
package com.taobao.trip.flutter.interact;

import android.app.Activity;

public class DefaultPageEventListener implements PIPageEventHandler.PageEventListener {
    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onDestroyed(Activity activity) {

    }

}
