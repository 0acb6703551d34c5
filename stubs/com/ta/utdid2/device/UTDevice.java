// Replacement for the device id entry points: all return the id kept by UTUtdid.
package com.ta.utdid2.device;

import android.content.Context;

public class UTDevice {

    private UTDevice() {
    }

    public static String a(Context context) {
        return UTUtdid.a(context).a();
    }

    public static String b(Context context) {
        return UTUtdid.a(context).a();
    }

    public static String getUtdid(Context context) {
        return UTUtdid.a(context).a();
    }
}
