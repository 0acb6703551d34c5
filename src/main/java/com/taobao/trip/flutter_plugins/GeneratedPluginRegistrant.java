/*
 * Registers the app's Flutter plugins with a PluginRegistry, at most once per registry.
 * registerPlugins first calls isAlreadyRegistered, which uses this class's canonical name as a
 * marker key. The first call claims a registrar under that key and returns false, and later calls
 * with the same registry find the key and return early. Each plugin then gets a registrar under
 * its own key. Both methods hand the call to ipc$dispatch instead when $ipChange holds an
 * IpChange.
 */
package com.taobao.trip.flutter_plugins;

import com.android.alibaba.ip.runtime.IpChange;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tekartik.sqflite.SqflitePlugin;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;

public final class GeneratedPluginRegistrant {
    /**
     * When this holds an IpChange, each method here passes a signature string and its arguments to
     * ipc$dispatch instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        // Passes a fixed number to ReportUtil.a once, when the class loads.
        ReportUtil.a(-712195516);
    }

    public static void registerPlugins(PluginRegistry registry) {
        IpChange ipChange = $ipChange;
        // instanceof is already false for null, so the body runs whenever the field is not an
        // IpChange.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (isAlreadyRegistered(registry)) {
                return;
            }
            // Every key passed to registrarFor must differ, since registrarFor rejects a key
            // already in use. The marker check above stops a second call from reaching these
            // lines.
            TripBridgePlugin.register(registry.registrarFor("tripBridge"));
            SharedPreferencesPlugin.registerWith(registry.registrarFor("io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin"));
            SqflitePlugin.registerWith(registry.registrarFor("com.tekartik.sqflite.SqflitePlugin"));
            PathProviderPlugin.registerWith(registry.registrarFor("io.flutter.plugins.pathprovider.PathProviderPlugin"));
            FlutterBoostPlugin.registerWith(registry.registrarFor("com.taobao.idlefish.flutterboost.FlutterBoostPlugin"));
            EbkAppPlugin.register(registry.registrarFor("zenvelix.ebk.flutter/methods"));
            EbkLoginPlugin.register(registry.registrarFor("zenvelix.ebk.flutter.login_plugin"));
            PerformancePlugin.register(registry.registrarFor("com.taoboa.trip.merchant.performance"));
            EbkPhotoManagerPlugin.register(registry.registrarFor("zenvelix.ebk.flutter.photo_manager"));
            EbkPageTrackerPlugin.register(registry.registrarFor("zenvelix.ebk.flutter.page_tracker"));
            EbkConfigPlugin.register(registry.registrarFor("zenvelix.ebk.flutter.orange_config"));
            return;
        }
        ipChange.ipc$dispatch("a.(Lio/flutter/plugin/common/PluginRegistry;)V", new Object[]{registry});
    }

    private static boolean isAlreadyRegistered(PluginRegistry registry) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String canonicalName = GeneratedPluginRegistrant.class.getCanonicalName();
            if (registry.hasPlugin(canonicalName)) {
                return true;
            }
            // Claims the marker key so that the next call sees hasPlugin return true; the returned
            // registrar is not kept.
            registry.registrarFor(canonicalName);
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("b.(Lio/flutter/plugin/common/PluginRegistry;)Z", new Object[]{registry})).booleanValue();
    }
}
