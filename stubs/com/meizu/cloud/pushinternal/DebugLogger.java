// Stand-in for the Meizu push SDK's debug log: lines go to android.util.Log.
package com.meizu.cloud.pushinternal;

import android.util.Log;

public class DebugLogger {

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}
