// Replacement for the network library's runtime info: the application context and app key it was given.
package anet.channel;

import android.content.Context;

public class GlobalAppRuntimeInfo {
    private static volatile Context context;
    private static volatile String appkey;

    public static void setContext(Context c) {
        context = c == null ? null : (c.getApplicationContext() != null ? c.getApplicationContext() : c);
    }

    public static Context getContext() {
        return context;
    }

    public static void setAppkey(String key) {
        appkey = key;
    }

    public static String getAppkey() {
        return appkey;
    }
}
