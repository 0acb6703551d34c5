// Stand-in for the account SDK's tracking adapter (a tracking service): events are only logged.
package com.ali.user.mobile.log;

import android.util.Log;

public class UserTrackAdapter {

    public static void sendControlUT(String pageName, String controlName) {
        Log.d("UserTrackAdapter", pageName + " " + controlName);
    }
}
