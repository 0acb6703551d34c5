// Stand-in for the on-line monitor's application setup: keeps what it is given, starts no monitoring.
package com.taobao.onlinemonitor;

import android.app.Application;
import android.content.Context;

public class OnLineMonitorApp {

    private static String[] sCdnHosts;
    private static Application sApplication;

    public static void a(String[] cdnHosts, long flags) {
        sCdnHosts = cdnHosts;
    }

    public static void a(Application application, Context context) {
        sApplication = application;
    }
}
