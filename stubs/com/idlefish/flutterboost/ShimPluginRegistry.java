// Replacement for the older plugin registry over flutter_boost's engine: remembers which plugin keys asked for a
// registrar; registrars give the engine's messenger, the current activity and the application context.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Records every key passed to registrarFor in a set, locked on that set, so that hasPlugin can
 * report it, and hands out a new registrar on each call that reads the engine and context from
 * this registry and the current activity from FlutterBoost.
 */
class ShimPluginRegistry implements PluginRegistry {
    private final FlutterEngine engine;

    private final Context applicationContext;

    private final Set<String> pluginKeys = new HashSet<>();

    ShimPluginRegistry(FlutterEngine engine, Context applicationContext) {
        this.engine = engine;
        this.applicationContext = applicationContext;
    }

    FlutterEngine engine() {
        return engine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        synchronized (pluginKeys) {
            pluginKeys.add(pluginKey);
        }
        return new ShimRegistrar(this);
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        synchronized (pluginKeys) {
            return pluginKeys.contains(pluginKey);
        }
    }

    static final class ShimRegistrar implements Registrar {
        private final ShimPluginRegistry registry;

        ShimRegistrar(ShimPluginRegistry registry) {
            this.registry = registry;
        }

        FlutterEngine engine() {
            return registry.engine;
        }

        @Override
        public Activity activity() {
            return FlutterBoost.instance().currentActivity();
        }

        @Override
        public Context context() {
            return registry.applicationContext;
        }

        @Override
        public BinaryMessenger messenger() {
            return registry.engine.getDartExecutor();
        }
    }
}
