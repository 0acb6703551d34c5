/*
 * Reply callback for FlutterBoost page events that writes one completion log line naming the page
 * and plugin. The reply value is ignored, and logging is the only effect. Kind 0 logs a container
 * hide, kind 1 logs a native result return, and any other value logs a container show. Each line
 * is written only when FlutterBoostUtils.d() returns true.
 */
package app.bridge;

import android.util.Log;

import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.Messages;

import java.util.Objects;

public final class PageEventLogReply implements Messages.FlutterRouterApi.Reply {
    public final int kind;
    public final FlutterBoostPlugin plugin;
    public final String pageName;

    public PageEventLogReply(FlutterBoostPlugin plugin, String pageName, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.pageName = pageName;
    }

    @Override
    public final void reply(Object o) {
        switch (kind) {
            case 0:
                // A null plugin throws NullPointerException even when logging is switched off.
                Objects.requireNonNull(plugin);
                if (FlutterBoostUtils.d()) {
                    Log.d("FlutterBoost_java", "#onContainerHide end: " + pageName + ", " + plugin);
                }
                break;
            case 1:
                Objects.requireNonNull(plugin);
                if (FlutterBoostUtils.d()) {
                    Log.d("FlutterBoost_java", "#onNativeResult return, pageName=" + pageName + ", " + plugin);
                }
                break;
            default:
                Objects.requireNonNull(plugin);
                if (FlutterBoostUtils.d()) {
                    Log.d("FlutterBoost_java", "#onContainerShow end: " + pageName + ", " + plugin);
                }
        }
    }
}
