// Stand-in for the network library's long-lived session pool: requests here use plain HTTP connections, so it only keeps the context.
package anet.channel;

import android.content.Context;

public class SessionCenter {
    public static void init(Context context) {
        if (context != null && GlobalAppRuntimeInfo.getContext() == null) {
            GlobalAppRuntimeInfo.setContext(context);
        }
    }
}
