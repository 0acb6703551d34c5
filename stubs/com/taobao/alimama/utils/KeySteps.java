// Replacement for the ad SDK's key-step log: steps with their details, written to android.util.Log.
package com.taobao.alimama.utils;

import android.text.TextUtils;
import android.util.Log;

public class KeySteps {
    private static final String TAG = "AdKeySteps";

    public static void record(String step, String... details) {
        Log.d(TAG, step + " " + TextUtils.join(",", details));
    }

    public static void mark(String step, String... details) {
        record(step, details);
    }

    public static void a(String step, String detail) {
        record(step, detail);
    }
}
