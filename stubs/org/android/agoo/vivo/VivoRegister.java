// Stand-in for the agoo vivo push channel registration (a vendor push service): nothing is registered, since there is no push server here.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {

    public static void register(Context context) {
        Log.w("VivoRegister", "register: no push server here");
    }
}
