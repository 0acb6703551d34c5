// Stand-in for the agoo Huawei push channel registration (a vendor push service): nothing is registered, since there is no push server here.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {

    /** registers the Huawei channel */
    public static void a(Application application) {
        Log.w("HuaWeiRegister", "register: no push server here");
    }
}
