// Stand-in for the OPPO push SDK's message dispatcher: no vendor messages arrive here, so an intent given to it is only logged.
package com.heytap.mcssdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.heytap.msp.push.callback.IDataMessageCallBackService;

public class c_2 {

    public static void a(Context context, Intent intent, IDataMessageCallBackService service) {
        Log.i("HeytapPush", "message intent ignored: " + intent);
    }
}
