// Replacement for flutter_boost's engine plugin: keeps the app's delegate and the open Flutter containers, sends
// route events towards the Flutter side (Messages.FlutterRouterApi) and takes the Flutter side's route requests on
// channel "flutter_boost" (pushNativeRoute, pushFlutterRoute, popRoute with pageName, uniqueId, arguments,
// requestCode, opaque), handing them to the delegate. With no Dart navigator in this build, a back press pops the
// top container's only page, which closes that container.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterBoostPlugin implements FlutterPlugin {
    private static final String TAG = "FlutterBoost_java";

    private FlutterEngine engine;

    private Context applicationContext;

    private Messages.FlutterRouterApi channel;

    private MethodChannel nativeRouterChannel;

    private FlutterBoostDelegate delegate;

    /**
     * Open containers by unique id, the most recently shown last.
     */
    private final LinkedHashMap<String, FlutterBoostFragment> containers = new LinkedHashMap<>();

    /**
     * Registration through the older plugin registry: the plugin joins the registry's engine.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        if (registrar instanceof ShimPluginRegistry.ShimRegistrar) {
            FlutterEngine engine = ((ShimPluginRegistry.ShimRegistrar) registrar).engine();
            if (engine.getPlugins().get(FlutterBoostPlugin.class) == null) {
                engine.getPlugins().add(new FlutterBoostPlugin());
            }
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        engine = binding.getFlutterEngine();
        applicationContext = binding.getApplicationContext();
        channel = new Messages.FlutterRouterApi(binding.getBinaryMessenger());
        nativeRouterChannel = new MethodChannel(binding.getBinaryMessenger(), "flutter_boost");
        nativeRouterChannel.setMethodCallHandler(this::onNativeRouterCall);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (nativeRouterChannel != null) {
            nativeRouterChannel.setMethodCallHandler(null);
        }
        nativeRouterChannel = null;
        channel = null;
        engine = null;
    }

    public Messages.FlutterRouterApi getChannel() {
        return channel;
    }

    /**
     * The same as getChannel.
     */
    public Messages.FlutterRouterApi j() {
        return channel;
    }

    /**
     * Sets the app's route delegate.
     */
    public void r(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Back was pressed: the Flutter side would pop the top container's page. Each container holds one page here,
     * so the pop goes to the delegate and, unless the delegate handles it, closes the container.
     */
    public void k() {
        FlutterBoostFragment top = null;
        for (FlutterBoostFragment container : containers.values()) {
            top = container;
        }
        if (top == null) {
            Log.d(TAG, "#onBackPressed: no container");
            return;
        }
        String pageName = top.getArguments() != null ? top.getArguments().getString("url") : null;
        popRoute(pageName, top.getUniqueId(), null);
    }

    public void onContainerAppeared(FlutterBoostFragment container) {
        String uniqueId = container.getUniqueId();
        containers.remove(uniqueId);
        containers.put(uniqueId, container);
    }

    public void onContainerDestroyed(FlutterBoostFragment container) {
        String uniqueId = container.getUniqueId();
        if (containers.get(uniqueId) == container) {
            containers.remove(uniqueId);
        }
    }

    private void onNativeRouterCall(MethodCall call, MethodChannel.Result result) {
        String pageName = call.argument("pageName");
        String uniqueId = call.argument("uniqueId");
        Map<String, Object> arguments = call.argument("arguments");
        Number requestCode = call.argument("requestCode");
        Boolean opaque = call.argument("opaque");
        switch (call.method) {
            case "pushNativeRoute": {
                FlutterBoostRouteOptions options = options(pageName, uniqueId, arguments, requestCode, opaque);
                if (delegate != null) {
                    delegate.b(options);
                } else if (FlutterBoost.instance().platform() != null && FlutterBoost.instance().platform().router != null) {
                    Activity activity = FlutterBoost.instance().currentActivity();
                    Context context = activity != null ? activity : applicationContext;
                    FlutterBoost.instance().platform().router.openContainer(context, pageName, options.a(),
                            options.d(), new HashMap<String, Object>());
                }
                result.success(null);
                break;
            }
            case "pushFlutterRoute":
                if (delegate != null) {
                    delegate.c(options(pageName, uniqueId, arguments, requestCode, opaque));
                }
                result.success(null);
                break;
            case "popRoute":
                popRoute(pageName, uniqueId, arguments);
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    private void popRoute(String pageName, String uniqueId, Map<String, Object> arguments) {
        if (delegate != null && delegate.a(options(pageName, uniqueId, arguments, null, null))) {
            return;
        }
        FlutterBoostFragment container = uniqueId == null ? null : containers.get(uniqueId);
        if (container != null) {
            container.finishContainer(arguments);
        }
    }

    private static FlutterBoostRouteOptions options(String pageName, String uniqueId, Map<String, Object> arguments,
                                                    Number requestCode, Boolean opaque) {
        return new FlutterBoostRouteOptions.Builder()
                .i(pageName)
                .k(uniqueId)
                .f(arguments != null ? arguments : new HashMap<String, Object>())
                .j(requestCode != null ? requestCode.intValue() : 0)
                .h(opaque == null || opaque)
                .g();
    }
}
