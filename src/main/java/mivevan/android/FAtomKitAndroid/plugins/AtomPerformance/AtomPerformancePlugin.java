/*
 * Registers block monitoring as an AtomPlugin. @AutoService lists the class as an AtomPlugin
 * service provider, onInit installs BlockCanary's block listener, getConfig describes the entry,
 * and notifyEnter opens AtomPerformanceActivity. As in the activity, each method hands its call to
 * $ipChange when it is set and skips its own body.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomPerformance;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.blockcanary.BlockCanary;

@AutoService({AtomPlugin.class})
@AtomPluginInfo(doMain = "AtomPerformance")
public class AtomPerformancePlugin extends AtomPlugin {
    public static transient volatile IpChange $ipChange;

    @Override
    public void notifyEnter(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // An explicit intent that names the activity class, started from whatever context the
        // caller passes.
        Intent intent = new Intent();
        intent.setClass(context, AtomPerformanceActivity.class);
        context.startActivity(intent);
    }

    static {
        ReportUtil.a(1311036103);
    }

    @Override
    public void onInit(Application application) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/app/Application;)V", new Object[]{this, application});
        } else {
            // The application argument is not used here; the call relies only on the BlockCanary
            // instance.
            BlockCanary.getInstance().installBlockListener();
        }
    }

    @Override
    public AtomPlugin.Config getConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AtomPlugin.Config) ipChange.ipc$dispatch("c.()Lcom/taobao/trip/atom/engine/AtomPlugin$Config;", new Object[]{this});
        }
        // A new Config is built on each call, with a fixed icon address, a display name and a
        // group label.
        AtomPlugin.Config config = new AtomPlugin.Config();
        config.icon = "https://images.example/icons/block-monitor.jpg";
        config.name = "卡顿检测";
        config.group = "性能优化";
        return config;
    }

    // No name is recognized: each call throws InstantReloadException, which the catch passes
    // through rethrow$ unchanged.
    public static Object ipc$super(AtomPerformancePlugin plugin, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomPerformance/AtomPerformancePlugin"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Throws its argument as is, whether checked or not; the return type exists only so callers
    // can write throw.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
