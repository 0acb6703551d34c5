/*
 * Logs page enter and leave for HomeActivity, tagged with the activity's spm value and the intent
 * extras read once at construction.
 */
package com.taobao.trip.home;

import android.os.Bundle;

import com.taobao.trip.common.util.TLog;

import java.util.HashMap;

public class HomeTrackHelper {

    private HomeActivity activity;
    private Bundle args;
    private static final String TAG = HomeTrackHelper.class.getSimpleName();

    public HomeTrackHelper(HomeActivity activity) {
        if (activity != null) {
            this.activity = activity;
            this.args = activity.getIntent().getExtras();
        }
    }

    public void trackPageEnter() {
        TLog.d(TAG, "home trackPageEnter " + activity.getPageSpmCnt() + " args = " + args);
    }

    public void trackPageLeave() {
        HashMap params = new HashMap();
        // The "ut-map" extra must hold a HashMap for this cast to succeed; its entries are copied
        // into params.
        if (args != null && args.containsKey("ut-map")) {
            params.putAll((HashMap)args.get("ut-map"));
        }
        TLog.d(TAG, "home trackPageLeave " + activity.getPageSpmCnt() + " args = " + args);
    }

}
