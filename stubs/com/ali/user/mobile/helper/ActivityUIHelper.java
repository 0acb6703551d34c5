// Replacement for the account SDK's screen helper: shows a toast for the activity.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.widget.Toast;

public class ActivityUIHelper {
    private final Activity activity;

    public ActivityUIHelper(Activity activity) {
        this.activity = activity;
    }

    public void toast(final String message, final int duration) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        });
    }
}
