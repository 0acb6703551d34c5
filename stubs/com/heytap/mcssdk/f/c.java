// Replacement for the OPPO push SDK's logger.
package com.heytap.mcssdk.f;

import android.util.Log;

public class c {

    public static void b(String message) {
        Log.w("mcssdk", String.valueOf(message));
    }
}
