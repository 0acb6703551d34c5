// Stand-in for the on-device neural network kit's licence check: the licence service is not here, so no licence
// code is ever accepted.
package com.taobao.android.alinnkit.help;

import android.content.Context;

public class AuthHelper {

    public static boolean authNetCode(Context context, Object net, String licenseCode) {
        return false;
    }
}
