// Replacement for flutter_boost's utilities: bundle-to-map conversion, finding the FlutterView in a view tree,
// an engine's FlutterBoostPlugin, and the debug logging switch.
package com.idlefish.flutterboost;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostUtils {
    private static boolean isDebugLoggingEnabled;

    /**
     * Copies a bundle into a map; nested bundles become nested maps. Null gives an empty map.
     */
    public static Map<String, Object> a(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            map.put(key, value instanceof Bundle ? a((Bundle) value) : value);
        }
        return map;
    }

    /**
     * The first FlutterView in the tree, the view itself included; null when there is none.
     */
    public static FlutterView b(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FlutterView found = b(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The FlutterBoostPlugin registered with the engine; null without an engine or plugin.
     */
    public static FlutterBoostPlugin c(FlutterEngine engine) {
        if (engine == null) {
            return null;
        }
        return (FlutterBoostPlugin) engine.getPlugins().get(FlutterBoostPlugin.class);
    }

    /**
     * Whether debug logging is on.
     */
    public static boolean d() {
        return isDebugLoggingEnabled;
    }

    /**
     * Turns debug logging on or off.
     */
    public static void e(boolean enable) {
        isDebugLoggingEnabled = enable;
    }
}
