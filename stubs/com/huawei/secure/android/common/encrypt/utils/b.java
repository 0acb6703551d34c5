// Stand-in for the Huawei secure-encrypt library's log helper: lines go to android.util.Log.
package com.huawei.secure.android.common.encrypt.utils;

import android.util.Log;

public class b {

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}
