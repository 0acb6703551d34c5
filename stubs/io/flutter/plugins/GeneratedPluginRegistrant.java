// Stand-in for the plugin registrant the Flutter tool generates for the app: FlutterEngine looks it up when an
// engine is made and it adds the app's Flutter plugin packages (the app's own plugins come in through
// ZenvelixPluginLoaderPlugin's service list), each found by class name so that one missing from the build is skipped.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    private static final String[] PLUGINS = {
            "com.idlefish.flutterboost.FlutterBoostPlugin",
            "com.zenvelix.android.zenvelix_plugin_loader.ZenvelixPluginLoaderPlugin",
            "com.alibaba.alitrip.ffperformance.FFPerformancePlugin",
            "mivevan.android.keyboard.ZenvelixKeyboardPlugin",
    };

    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String className : PLUGINS) {
            try {
                Class<?> pluginClass = Class.forName(className);
                flutterEngine.getPlugins().add((FlutterPlugin) pluginClass.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "Plugin not in this build: " + className);
            } catch (Throwable e) {
                Log.e(TAG, "Error registering plugin " + className, e);
            }
        }
    }
}
