// Stand-in for the agoo Xiaomi push channel registration (a vendor push service): nothing is registered, since there is no push server here.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        Log.w("MiPushRegistar", "register: no push server here");
    }
}
