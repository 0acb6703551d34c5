// Stand-in for the open device id SDK (a device vendor service): this device offers no advertising id (OAID).
package com.alibaba.openid;

import android.content.Context;

public class OpenDeviceId {

    public static String a(Context context) {
        return null;
    }

    public static String getOAID(Context context) {
        return a(context);
    }
}
