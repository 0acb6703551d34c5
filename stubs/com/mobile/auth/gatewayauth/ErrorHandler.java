// Stand-in for the one-tap sign-in SDK's error sink: it logs what the SDK's code hands it and lets the caller go on.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class ErrorHandler {
    private static final String TAG = "PnsErrorHandler";

    public static void handle(Throwable throwable) {
        Log.e(TAG, "sdk error", throwable);
    }

    public static void handleError(Throwable throwable) {
        handle(throwable);
    }

    public static void handleException(Throwable throwable) {
        handle(throwable);
    }
}
