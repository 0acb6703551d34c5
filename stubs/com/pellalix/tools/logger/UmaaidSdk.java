// Stand-in for the carrier advertising-id SDK: it is not present here, so isAvailable answers false and no id is given.
package com.pellalix.tools.logger;

import android.content.Context;

public class UmaaidSdk {

    public static boolean isAvailable() {
        return false;
    }

    public static void init(Context context) {
    }

    public static String getUmaaid(Context context) {
        return null;
    }
}
