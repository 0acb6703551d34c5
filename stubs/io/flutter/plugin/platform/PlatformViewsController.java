// Stand-in for the Flutter engine's PlatformViewsController: holds the engine's platform view factories by type id
// and the context of the activity the engine is attached to (null while detached; the app reads this field by
// reflection).
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();

    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
        @Override
        public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
            synchronized (viewFactories) {
                if (viewFactories.containsKey(viewTypeId)) {
                    return false;
                }
                viewFactories.put(viewTypeId, factory);
                return true;
            }
        }
    };

    private Context context;

    /**
     * A deferred step of the real controller's platform view cleanup; no platform views are shown here.
     */
    public static void a(PlatformViewsController controller) {
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Context context) {
        this.context = context;
    }

    public void detach() {
        this.context = null;
    }
}
