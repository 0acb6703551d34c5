// Replacement for the network layer's setup: keeps the application context.
package anetwork.channel.http;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;

public class NetworkSdkSetting {
    public static void init(Context context) {
        if (context != null) {
            GlobalAppRuntimeInfo.setContext(context);
        }
    }
}
