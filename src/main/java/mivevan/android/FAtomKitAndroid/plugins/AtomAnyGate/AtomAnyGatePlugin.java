/*
 * Registers the gate screen as a plugin entry: AutoService lists it as an AtomPlugin
 * implementation, getConfig supplies the icon, name and group shown for it, and notifyEnter starts
 * AtomAnyGateActivity. Most methods first offer the call to the $ipChange handler and return
 * without running their own code when it is set.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomAnyGate;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;

@AtomPluginInfo(doMain = "AtomAnyGate")
@AutoService(AtomPlugin.class)
public class AtomAnyGatePlugin extends AtomPlugin {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(111211285);
    }

    @Override
    public Config getConfig() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Config) change.ipc$dispatch("c.()Lcom/taobao/trip/atom/engine/AtomPlugin$Config;",
                    new Object[]{this});
        }
        Config config = new Config();
        config.icon = "https://gw.alicdn.com/imgextra/i2/O1CN01FFMaeG1Yd92ZNYU0H_!!6000000003081-2-tps-70-70.png";
        config.name = "任意门";
        config.group = "常用工具";
        return config;
    }

    @Override
    public void notifyEnter(Context context) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, AtomAnyGateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Recognizes no superclass method name, so any call throws InstantReloadException, rethrown
     * unwrapped by rethrow$.
     */
    public static Object ipc$super(AtomAnyGatePlugin plugin, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomAnyGate/AtomAnyGatePlugin"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onInit(Application application) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Landroid/app/Application;)V", new Object[]{this, application});
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
