/*
 * Reply handler for a FlutterBoost push-route call. When the answer arrives, it logs the page and
 * route names if FlutterBoostUtils.d() returns true. It then completes the caller's reply with
 * null, ignoring the value received. A null plugin throws NullPointerException before either step,
 * and a null callback is skipped.
 */
package app.bridge;

import android.util.Log;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;

import java.util.Objects;

public final class PushRouteReply implements Messages.FlutterRouterApi.Reply {
    public final FlutterBoostPlugin plugin;
    public final String pageName;
    public final String routeName;
    public final Messages.FlutterRouterApi.Reply callback;

    public PushRouteReply(FlutterBoostPlugin plugin, String pageName, String routeName, Messages.FlutterRouterApi.Reply callback) {
        this.plugin = plugin;
        this.pageName = pageName;
        this.routeName = routeName;
        this.callback = callback;
    }

    @Override
    public final void reply(Object o) {
        FlutterBoostPlugin plugin = this.plugin;
        Objects.requireNonNull(plugin);
        if (FlutterBoostUtils.d()) {
            Log.d("FlutterBoost_java", "#pushRoute end: " + pageName + ", " + routeName);
        }
        if (callback != null) {
            callback.reply(null);
        }
    }
}
