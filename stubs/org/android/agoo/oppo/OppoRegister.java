// Stand-in for the agoo OPPO push channel registration (a vendor push service): nothing is registered, since there is no push server here.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        Log.w("OppoRegister", "register: no push server here");
    }
}
