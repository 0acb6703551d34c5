// Stand-in for the user-track SDK's static entry: there is no tracking service here, so events are logged.
package com.taobao.statistic;

import android.util.Log;

import java.util.Arrays;

public class TBS {

    public static class Ext {

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3, String... properties) {
            Log.d("TBS", page + " " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " " + Arrays.toString(properties));
        }
    }
}
