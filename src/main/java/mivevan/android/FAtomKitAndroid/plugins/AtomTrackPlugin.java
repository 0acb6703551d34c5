/*
 * Connects the app's tracking events to the tool: onInit loads the saved on/off switch from
 * default preferences, hands the app version name to TrackVerifyManager, initializes
 * TrackRuleManager and registers an AtomTrackListener with the tracker listener manager. Its state
 * lives in static fields shared by every instance and exposed through static getters: prefs,
 * trackSwitchOn and the single listener. setTrackSwitch registers or unregisters that listener, so
 * it relies on onInit having created it. getConfig hides the entry by returning null when enabled
 * is false, and notifyEnter opens TrackLogActivity.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomPlugin;
import com.ut.mini.module.trackerlistener.UTTrackerListener;
import com.ut.mini.module.trackerlistener.UTTrackerListenerMgr;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackLogActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener.AtomTrackListener;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackRuleManager;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.manage.TrackVerifyManager;

@AtomPluginInfo(doMain = "Track")
@AutoService(AtomPlugin.class)
public class AtomTrackPlugin extends AtomPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(247232690);
    }

    /**
     * Returns the public static enabled flag, true by default, which getConfig also consults.
     */
    public static boolean isEnabled(){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("d.()Z", new Object[0]);
        }
        return enabled;
    }

    @Override
    public void onInit(Application application) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Landroid/app/Application;)V", new Object[]{this, application});
            return;
        }
        // prefs is set only on the first onInit, and trackSwitchOn is read from switchKey (default
        // false) only then, so later onInit calls keep the in-memory value.
        if(prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());
            trackSwitchOn = prefs.getBoolean(switchKey, false);
        }
        final PackageManager packageManager = application.getPackageManager();
        if (packageManager != null) {
            // If the package lookup fails, the exception is printed, no version is passed on, and
            // setup continues.
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
                if (packageInfo != null)
                    TrackVerifyManager.getInstance().setVersion(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        TrackRuleManager.getInstance().init();
        /**
         * 注册监听器，获取埋点事件
         */
        if (trackerListener != null) {
            // The listener from an earlier onInit is removed first so a repeated init does not
            // leave two listeners receiving every event.
            UTTrackerListenerMgr.getInstance().unregisterListener(trackerListener);
        }
        trackerListener = new AtomTrackListener();
        UTTrackerListenerMgr.getInstance().registerListener(trackerListener);

    }

    public static SharedPreferences getPrefs() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (SharedPreferences) change.ipc$dispatch("e.()Landroid/content/SharedPreferences;", new Object[0]);
        }
        return prefs;
    }

    public static boolean isTrackSwitchOn() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("f.()Z", new Object[0]);
        }
        return trackSwitchOn;
    }

    /**
     * Changes only the in-memory flag, without writing it to prefs, and adds or removes the
     * listener created in onInit.
     */
    public static void setTrackSwitch(boolean trackSwitch) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Z)V", new Object[]{new Boolean(trackSwitch)});
            return;
        }
        trackSwitchOn = trackSwitch;
        if(trackSwitch) {
            UTTrackerListenerMgr.getInstance().registerListener(trackerListener);
        }else{
            UTTrackerListenerMgr.getInstance().unregisterListener(trackerListener);
        }
    }

    @Override
    public void notifyEnter(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        Intent intent = new Intent();
        // TrackLogActivity is started with atom_hide_dash_board set to true, and the base
        // notifyEnter then runs as well.
        intent.putExtra("atom_hide_dash_board", true);
        intent.setClass(context, TrackLogActivity.class);
        context.startActivity(intent);
        super.notifyEnter(context);
    }

    @Override
    public Config getConfig() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Config) change.ipc$dispatch("c.()Lcom/taobao/trip/atom/engine/AtomPlugin$Config;",
                    new Object[]{this});
        }
        if(enabled) {
            Config config = new Config();
            config.group = "常用工具";
            config.icon = "https://gw.alicdn.com/imgextra/i2/O1CN01odWZf91rd7jyMv2W6_!!6000000005653-2-tps-70-70.png";
            config.name = "埋点";
            return config;
        }else{
            return null;
        }
    }

    /**
     * Exactly one method-name hash is recognized, and that call goes to super$notifyEnter with the
     * first argument cast to Context; any other name throws InstantReloadException.
     */
    public static Object ipc$super(AtomTrackPlugin plugin, String s, Object... os) {
        try {
            if (s.hashCode() != -1642240928) {
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        s, Integer.valueOf(s.hashCode()), "mivevan/android/FAtomKitAndroid/plugins/AtomTrackPlugin"));
            }
            plugin.super$notifyEnter((Context) os[0]);
            return null;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static ipc$super reach AtomPlugin.notifyEnter for a given instance, since a static
     * method cannot use super directly.
     */
    private void super$notifyEnter(Context context) {
        super.notifyEnter(context);
    }

    public static boolean enabled = true ;
    /**
     * Preference key holding the saved track switch; read in onInit.
     */
    public static String switchKey = "atom_track_switch";
    public static String urlSwitchKey = "track_check_spm_url_switch";
    public static String preSwitchKey = "track_check_spm_pre_switch";
    public static String bSwitchKey = "track_check_spm_b_switch";
    private static SharedPreferences prefs;
    private static boolean trackSwitchOn = false;

    /**
     * The one listener shared by onInit and setTrackSwitch; null until the first onInit.
     */
    private static UTTrackerListener trackerListener;
}
