// Stand-in for the network library's remote configuration: keeps the context, no remote settings.
package anet.channel;

import android.content.Context;

public class AwcnConfig {
    public static void init(Context context) {
        if (context != null && GlobalAppRuntimeInfo.getContext() == null) {
            GlobalAppRuntimeInfo.setContext(context);
        }
    }

    public static boolean isTbNextLaunch() {
        return false;
    }
}
