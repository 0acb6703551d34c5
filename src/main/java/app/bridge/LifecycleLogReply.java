/*
 * Reply callback for FlutterBoost router calls that only writes a completion log line once the
 * Flutter side answers; the reply value is ignored. The kind given at construction picks the
 * message. Kind 0 logs the back-press end, and only when FlutterBoostUtils.d() returns true. Kind
 * 1 logs the background end, and any other value logs the foreground end, both unconditionally.
 */
package app.bridge;

import android.util.Log;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;

import java.util.Objects;

public final class LifecycleLogReply implements Messages.FlutterRouterApi.Reply {
    public final int kind;
    public final FlutterBoostPlugin plugin;

    public LifecycleLogReply(FlutterBoostPlugin plugin, int kind) {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public final void reply(Object o) {
        switch (kind) {
            case 0:
                // Throws NullPointerException when no plugin was given, before anything is logged.
                Objects.requireNonNull(plugin);
                if (FlutterBoostUtils.d()) {
                    Log.d("FlutterBoost_java", "#onBackPressed end: " + plugin);
                }
                break;
            case 1:
                Objects.requireNonNull(plugin);
                Log.d("FlutterBoost_java", "## onBackground end: " + plugin);
                break;
            default:
                Objects.requireNonNull(plugin);
                Log.d("FlutterBoost_java", "## onForeground end: " + plugin);
        }
    }
}
