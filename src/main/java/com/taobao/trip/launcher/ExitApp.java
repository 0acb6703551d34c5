/*
 * Shuts the app process down in a fixed order. It closes the shared-preferences store, posts a
 * FusionMessage built from "wangxin_service" and "destory", releases TripUserTrack, and on YunOS
 * disables one listed service component; only then does it kill its own pid and call System.exit.
 * getInstance lazily creates one shared instance under the class lock. When $ipChange holds an
 * IpChange, each method instead hands its arguments to ipc$dispatch under a signature string and
 * returns that result.
 */
package com.taobao.trip.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.util.FSharedPreferences;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ExitApp {
    /**
     * When set, every method in this class forwards its call here instead of running its own body;
     * volatile so a value set on one thread is seen by the others.
     */
    public static transient volatile IpChange $ipChange;
    private static ExitApp instance;

    static {
        ReportUtil.a(711436523);
    }

    /**
     * Synchronized so the null check and the creation happen together, and concurrent first
     * callers get the same instance.
     */
    public static synchronized ExitApp getInstance() {
        ExitApp exitApp;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (instance == null) {
                instance = new ExitApp();
            }
            exitApp = instance;
        } else {
            exitApp = (ExitApp) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/launcher/ExitApp;", new Object[0]);
        }
        return exitApp;
    }

    public void exitApp() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Any Throwable from these steps skips the remaining ones, including the kill, so a
            // failed step leaves the process running.
            try {
                Context context = StaticContext.context();
                FSharedPreferences.onDestroy();
                notifyWangxinDestroy(context);
                TLog.d("ExitApp", "begin --- TripUserTrack release");
                TripUserTrack.getInstance().release();
                TLog.d("ExitApp", "end --- TripUserTrack release");
                // Passing false disables the listed components; on devices that are not YunOS the
                // call does nothing.
                setYunOsServicesEnabled(context, false);
                Log.d("OnLineMonitor", "exitting app");
                // Killing its own pid normally ends the process at once; System.exit(0) only runs
                // if execution gets past it.
                Process.killProcess(Process.myPid());
                System.exit(0);
                return;
            } catch (Throwable e) {
                // Appending "" turns a null message into the text "null" instead of passing null
                // to the log.
                TLog.d("ExitApp", e.getMessage() + "");
                return;
            }
        }
        ipChange.ipc$dispatch("b.()V", new Object[]{this});
    }

    private void notifyWangxinDestroy(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            FusionBus.getInstance(null).sendMessage(new FusionMessage("wangxin_service", "destory"));
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
    }

    /**
     * Does nothing for a null context or an empty class name. enabled picks state enabled or
     * disabled; killApp true passes flags 0, false passes DONT_KILL_APP.
     */
    private void setComponentEnabled(Context context, String className, boolean enabled, boolean killApp) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Starts as disabled and switches only when enabled is true, e.g. enabled false with
            // killApp true gives state DISABLED and flags 0.
            int newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            if (context != null && !TextUtils.isEmpty(className)) {
                TLog.d("setComponentEnabled", "setEnabled:" + className + "," + enabled);
                ComponentName componentName = new ComponentName(context, className);
                PackageManager packageManager = context.getPackageManager();
                if (enabled) {
                    newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
                }
                // With flags 0 the system may stop the app when the component state changes;
                // DONT_KILL_APP asks it not to.
                packageManager.setComponentEnabledSetting(componentName, newState, killApp ? 0 : PackageManager.DONT_KILL_APP);
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;ZZ)V", new Object[]{this, context, className, new Boolean(enabled), new Boolean(killApp)});
    }

    /**
     * Acts only on YunOS with a non-null context. When disabling (enabled false) the kill flag is true,
     * so flags 0 are used.
     */
    public void setYunOsServicesEnabled(Context context, boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            boolean isYunOs = Utils.isYunOs();
            if (isYunOs && context != null) {
                Set<String> componentClassNames = new HashSet<>();
                // From here isYunOs holds the killApp argument, since its YunOS meaning is no
                // longer needed after the check above.
                isYunOs = !enabled;
                // One class name today; the set drops duplicates if more names are added to the
                // array.
                componentClassNames.addAll(Arrays.asList(new String[]{"com.alipay.mobile.rome.syncsdk.service.LongLinkService"}));
                for (String className : componentClassNames) {
                    try {
                        setComponentEnabled(context, className, enabled, isYunOs);
                    } catch (Throwable e) {
                        // A failure on one component is logged and the loop goes on to the next.
                        TLog.d("ExitApp", e.getMessage() + "");
                    }
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("a.(Landroid/content/Context;Z)V", new Object[]{this, context, new Boolean(enabled)});
    }
}
