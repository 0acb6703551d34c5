package com.taobao.trip.fchannel;

import android.util.Log;

/**
 * Loads the channel's native library when the class is initialised. loadFlag is 1 when it
 * loaded and 0 when it is not available.
 */
public class FChannelJni {

    public static int loadFlag;

    static {
        try {
            System.loadLibrary("fchannel");
            loadFlag = 1;
        } catch (Throwable e) {
            Log.w("FChannelJni", "fchannel library not loaded: " + e.getMessage());
            loadFlag = 0;
        }
    }
}
