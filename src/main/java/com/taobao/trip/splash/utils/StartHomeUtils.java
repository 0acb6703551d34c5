/*
 * Starts the home activity from any Context by resolving its class by name at run time, and copies
 * the optional bundle into the intent's extras.
 */
package com.taobao.trip.splash.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class StartHomeUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1337751553);
    }

    public static void startHome(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                Intent i = new Intent(context, Class.forName("com.taobao.trip.home.HomeActivity"));
                // A null bundle leaves the intent without extras rather than failing.
                if (bundle != null) {
                    i.putExtras(bundle);
                }
                context.startActivity(i);
            } catch (ClassNotFoundException e) {
                // If the class cannot be loaded, no activity starts and the caller gets no signal.
                ThrowableExtension.a(e);
            }
        } else {
            // Being a static method, the argument array holds only context and bundle, with no
            // receiver.
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/os/Bundle;)V", new Object[]{context, bundle});
        }
    }
}
