// Stand-in for the Flutter engine's plugin connection registry: keeps the engine's plugins by class, attaches them
// to the engine and to the activity of the host component that currently holds the engine.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

class FlutterEngineConnectionRegistry implements PluginRegistry, ActivityControlSurface {
    private static final String TAG = "FlutterEngineCxnRegstry";

    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

    private final FlutterEngine flutterEngine;

    private final FlutterPlugin.FlutterPluginBinding pluginBinding;

    /**
     * The host component holding the activity attachment; the app reads this field (and the component's host)
     * by reflection.
     */
    private ExclusiveAppComponent<Activity> exclusiveActivity;

    private ActivityBinding activityPluginBinding;

    FlutterEngineConnectionRegistry(Context appContext, FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(appContext, flutterEngine,
                flutterEngine.getDartExecutor(), flutterEngine.getPlatformViewsController().getRegistry());
    }

    @Override
    public void add(FlutterPlugin plugin) {
        if (plugin == null) {
            return;
        }
        if (plugins.containsKey(plugin.getClass())) {
            Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine ("
                    + flutterEngine + ").");
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware && activityPluginBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
        }
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    @Override
    public void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle) {
        Activity activity = exclusiveActivity == null ? null : exclusiveActivity.getAppComponent();
        if (activity == null) {
            Log.w(TAG, "Attempted to attach to an activity that is gone; the attachment is left as it is.");
            return;
        }
        ExclusiveAppComponent<Activity> previous = this.exclusiveActivity;
        if (previous != null || activityPluginBinding != null) {
            detachFromActivity();
        }
        if (previous != null && previous != exclusiveActivity) {
            previous.detachFromFlutterEngine();
        }
        this.exclusiveActivity = exclusiveActivity;
        this.activityPluginBinding = new ActivityBinding(activity);
        flutterEngine.getPlatformViewsController().attach(activity);
        for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
            }
        }
    }

    @Override
    public void detachFromActivity() {
        if (activityPluginBinding != null) {
            List<FlutterPlugin> attached = new ArrayList<>(plugins.values());
            for (FlutterPlugin plugin : attached) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
        }
        flutterEngine.getPlatformViewsController().detach();
        exclusiveActivity = null;
        activityPluginBinding = null;
    }

    private static final class ActivityBinding implements ActivityPluginBinding {
        private final Activity activity;

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }
}
