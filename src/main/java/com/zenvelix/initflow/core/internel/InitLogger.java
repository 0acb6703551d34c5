/*
 * Forwards debug messages to Log.d only while DEBUG is true; DEBUG starts false, so logging stays
 * off until it is set.
 */
package com.zenvelix.initflow.core.internel;

import android.util.Log;

public class InitLogger {

    public static boolean DEBUG;
    public static final String TAG = "InitLogger";


    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

}
