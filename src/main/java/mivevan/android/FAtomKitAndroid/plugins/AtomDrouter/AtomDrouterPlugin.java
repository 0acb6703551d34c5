/*
 * Registers a tool entry with the AtomPlugin engine, found through AutoService and tagged with the
 * AtomDrouter domain. getConfig syncs local preference data, then describes the entry by name,
 * group and icon. notifyEnter opens AtomDrouterActivity. Each override first reads $ipChange and,
 * when it is set, hands the call to ipc$dispatch; in getConfig and notifyEnter that replaces the
 * method's own body.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomDrouter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomPlugin;
import com.taobao.trip.dynamicrouter.utils.PreferencesUtil;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;

@AutoService(AtomPlugin.class)
@AtomPluginInfo(doMain = "AtomDrouter")
public class AtomDrouterPlugin extends AtomPlugin {
    /**
     * Each call reads this once into a local, so the null check and the dispatch use the same
     * object; volatile makes a value set on another thread visible to the next call.
     */
    public static transient volatile IpChange $ipChange;

    static {
        // Runs once, when the class is first loaded.
        ReportUtil.report(821813441);
    }

    @Override // com.taobao.trip.atom.engine.AtomPlugin
    public Config getConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Config) ipChange.ipc$dispatch("c.()Lcom/taobao/trip/atom/engine/AtomPlugin$Config;", new Object[]{this});
        }
        Config config = null;
        try {
            // If this sync throws, config is still null, so getConfig returns null and callers
            // must cope with a missing entry.
            PreferencesUtil.instance.syncLocalSaveSNData();
            config = new Config();
            config.name = "司南";
            config.group = "常用工具";
            config.icon = "https://cdn.example/icons/drouter.png";
        } catch (Throwable t) {
            // Any Throwable, Errors included, is printed and swallowed rather than passed on to
            // the engine.
            t.printStackTrace();
        }
        return config;
    }

    @Override // com.taobao.trip.atom.engine.AtomPlugin
    public void onInit(Application application) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/app/Application;)V", new Object[]{this, application});
        }
    }

    @Override // com.taobao.trip.atom.engine.AtomPlugin
    public void notifyEnter(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            // Without this return the activity would also be started after the dispatched call.
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, AtomDrouterActivity.class);
        context.startActivity(intent);
    }

    public static Object ipc$super(AtomDrouterPlugin plugin, String s, Object... os) {
        try {
            // Every name ends in a throw: a null s fails here with NullPointerException, and any
            // other string reaches the InstantReloadException below, which is rethrown the same
            // way.
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomDrouter/AtomDrouterPlugin"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * T is inferred at the call site, so any Throwable, checked or not, leaves without a throws
     * clause; the RuntimeException return type lets callers write throw rethrow$(...) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
