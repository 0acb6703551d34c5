package mivevan.android.location.internal;

import android.util.Log;

public class LocationLog {

    /**
     * Logs at error level under the fixed tag ZenvelixLocation, with the caller's tag in the
     * message.
     */
    public static void logError(String tag , String msg) {
        Log.e("ZenvelixLocation","tag:" + tag + "|msg:" + msg);
    }
}
