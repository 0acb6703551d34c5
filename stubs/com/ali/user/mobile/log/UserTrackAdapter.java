// Stand-in for the account SDK's tracking adapter (a tracking service): events are only logged.
package com.ali.user.mobile.log;

import android.util.Log;

import java.util.Properties;

public class UserTrackAdapter {

    public static void sendUT(String pageName, String eventName, String arg1, String arg2, Properties properties) {
        Log.d("UserTrackAdapter", pageName + " " + eventName + " " + arg1 + " " + arg2 + " " + properties);
    }

    public static void sendUT(String eventName) {
        Log.d("UserTrackAdapter", eventName);
    }

    public static void sendControlUT(String pageName, String controlName) {
        Log.d("UserTrackAdapter", pageName + " " + controlName);
    }
}
