// Stand-in for the vivo push SDK's log helper: lines go to android.util.Log.
package com.vivo.push.util;

import android.util.Log;

public class p {

    public static void a(String tag, String msg) {
        Log.e(tag, msg);
    }
}
