/*
 * Registers a Flutter icon-font page as a tool entry with the AtomPlugin engine, found through
 * AutoService under the AtomFlutterIconFont domain. getConfig returns a fixed group, name and
 * icon. notifyEnter opens the Flutter page through NavHelper, with a Bundle naming the route. When
 * $ipChange is set, each override hands the call to ipc$dispatch; getConfig and notifyEnter then
 * skip their own body.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomFlutterIconFont;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomPlugin;
import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;

@AutoService({AtomPlugin.class})
@AtomPluginInfo(doMain = "AtomFlutterIconFont")
public class AtomFlutterIconFontPlugin extends AtomPlugin {
    // Each method copies this into a local once, so a change from another thread mid-call cannot
    // split the check from the dispatch.
    public static transient volatile IpChange $ipChange;

    static {
        // Runs once at class load, before any plugin method is called.
        ReportUtil.report(616777647);
    }

    @Override // com.taobao.trip.atom.engine.AtomPlugin
    public AtomPlugin.Config getConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (AtomPlugin.Config) ipChange.ipc$dispatch("c.()Lcom/taobao/trip/atom/engine/AtomPlugin$Config;", new Object[]{this});
        }
        // A new Config is built on every call with no step that can fail, so the engine never gets
        // null here and changes to one result do not carry into the next.
        AtomPlugin.Config config = new AtomPlugin.Config();
        config.group = "常用工具";
        config.name = "Ficonfont";
        config.icon = "https://cdn.example/icons/iconfont.png";
        return config;
    }

    // There is nothing to set up here, so the engine's init call does nothing unless $ipChange is
    // set.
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
            // Returning here means only the dispatched call runs and the Bundle below is never
            // built.
            return;
        }
        Bundle bundle = new Bundle();
        // The "flutter_view" page takes its route from the URL's path, as the app's other Flutter
        // pages are opened.
        bundle.putBoolean("un_flutter", true);
        // The same route appears as the path of the URL on the next line; the Bundle also carries
        // it under flutter_path, next to the un_flutter flag.
        bundle.putString("flutter_path", "/fatomkit/ficonfont_page");
        NavHelper.openPage(context, "page://flutter_view/fatomkit/ficonfont_page", bundle);
    }

    public static Object ipc$super(AtomFlutterIconFontPlugin plugin, String s, Object... os) {
        try {
            // A null s fails here with NullPointerException, and any other string reaches the
            // InstantReloadException below, so no name is ever handled.
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomFlutterIconFont/AtomFlutterIconFontPlugin"));
        } catch (Throwable undeclared$) {
            // The catch only passes the exception through rethrow$, which throws it unchanged.
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as it is, even
        // a checked one, without being wrapped.
        throw (T) thrown;
    }

}
