// Stand-in for the netbus sign-in hook: there is no account service here, so an expired session is only logged and nobody is signed in.
package com.tmall.wireless.netbus.netListener.login;

import android.content.Context;
import android.util.Log;

public class NetLoginManager {

    public static void login(Context context) {
        Log.i("NetLoginManager", "session expired; sign-in is not available");
    }
}
