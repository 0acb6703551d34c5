// Stand-in for the account SDK's log adapter: writes to android.util.Log.
package com.taobao.login4android.log;

import android.util.Log;

public class LoginTLogAdapter {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
