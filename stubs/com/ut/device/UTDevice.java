// Replacement for the analytics SDK's device id entry: the id kept by UTUtdid.
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.device.UTUtdid;

public class UTDevice {

    private UTDevice() {
    }

    public static String getUtdid(Context context) {
        return UTUtdid.a(context).a();
    }
}
