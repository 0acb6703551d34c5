// Stand-in for the OPPO push SDK core: there is no vendor push service here, so push is not supported and registering reaches no server.
package com.heytap.mcssdk;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import org.json.JSONObject;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, String appSecret, JSONObject extras, ICallBackResultService callback) {
        Log.i("HeytapPush", "register ignored: no vendor push service");
    }

    public void a(Context context, boolean debug) {
    }

    public boolean d() {
        return false;
    }
}
