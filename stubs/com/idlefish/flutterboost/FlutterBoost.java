// Replacement for flutter_boost's entry point: sets up the one shared engine (a stand-in without a Dart VM, see
// io.flutter.embedding.engine.FlutterEngine), puts FlutterBoostPlugin on it with the app's delegate, follows the
// app's activities (the current one, and foreground/background unless the app reports that itself), and offers
// the older plugin registry over the same engine. The older setup (init with a Platform) and the newer one (i) can
// both run: they share the one engine, and whichever comes second finds it made and its Dart entrypoint started.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterMain;

public class FlutterBoost {
    private static final String ENGINE_ID = "flutter_boost_default_engine";

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private static final Older OLDER = new Older();

    private Application application;

    private Platform platform;

    private ShimPluginRegistry shimPluginRegistry;

    private Activity topActivity;

    private boolean isBackground;

    private boolean followsBackForeground;

    private Application callbacksApplication;

    private int startedActivities;

    private FlutterBoost() {
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /**
     * The same as instance.
     */
    public static FlutterBoost f() {
        return INSTANCE;
    }

    /**
     * The same as instance.
     */
    public static FlutterBoost b() {
        return INSTANCE;
    }

    /**
     * The older flutter_boost's instance, over the same shared engine as instance.
     */
    public static Older a() {
        return OLDER;
    }

    /**
     * Sets up the shared engine (made once, kept in FlutterEngineCache), hands the delegate to its
     * FlutterBoostPlugin, calls back with the engine, then starts the Dart entrypoint at the initial route.
     */
    public void i(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        if (options == null) {
            options = new FlutterBoostSetupOptions.Builder().f();
        }
        FlutterBoostUtils.e(options.c());
        this.application = application;
        registerActivityCallbacks(application, !options.shouldOverrideBackForegroundEvent());
        FlutterEngine engine = getEngine();
        if (engine == null) {
            engine = new FlutterEngine(application, options.d());
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        FlutterBoostPlugin plugin = plugin(engine);
        plugin.r(delegate);
        if (callback != null) {
            callback.onStart(engine);
        }
        if (!engine.getDartExecutor().isExecutingDart()) {
            engine.getNavigationChannel().setInitialRoute(options.b());
            engine.getDartExecutor().executeDartEntrypoint(
                    new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), options.a()), null);
        }
    }

    /**
     * The older setup: the same shared engine, the platform's native router for pages the Flutter side opens, and
     * the platform's plugin registration through the older plugin registry.
     */
    public void init(Platform platform) {
        this.platform = platform;
        this.application = platform.application;
        FlutterBoostUtils.e(platform.isDebug);
        // After the newer setup, its choice about foreground/background reports stays.
        registerActivityCallbacks(platform.application, callbacksApplication == null || followsBackForeground);
        FlutterEngine engine = getEngine();
        boolean created = engine == null;
        if (created) {
            engine = new FlutterEngine(platform.application,
                    platform.shellArgs == null ? null : platform.shellArgs.toArray(new String[0]));
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        plugin(engine);
        if (platform.pluginsRegister != null) {
            platform.pluginsRegister.registerPlugins(shimPluginRegistry(engine));
        }
        // Only the setup that makes the engine reports it made: an engine the newer setup made is
        // already set up with its plugins.
        if (created && platform.lifecycleListener != null) {
            platform.lifecycleListener.a();
        }
        if (!engine.getDartExecutor().isExecutingDart()) {
            engine.getDartExecutor().executeDartEntrypoint(
                    new DartExecutor.DartEntrypoint(FlutterMain.findAppBundlePath(), "main"), null);
        }
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    /**
     * The same as getEngine.
     */
    public FlutterEngine d() {
        return getEngine();
    }

    /**
     * The shared engine's FlutterBoostPlugin; null before setup.
     */
    public FlutterBoostPlugin e() {
        return FlutterBoostUtils.c(getEngine());
    }

    /**
     * Whether the app is in the background.
     */
    public boolean g() {
        return isBackground;
    }

    /**
     * Records a move to the background (true) or foreground (false) and tells the Flutter side.
     */
    public void c(boolean isBackground) {
        this.isBackground = isBackground;
        FlutterBoostPlugin plugin = e();
        if (plugin != null && plugin.getChannel() != null) {
            plugin.getChannel().send(isBackground ? "onBackground" : "onForeground", new Messages.CommonParams(), null);
        }
    }

    /**
     * The older plugin registry over the shared engine; null before setup.
     */
    public PluginRegistry i() {
        FlutterEngine engine = getEngine();
        return engine == null ? null : shimPluginRegistry(engine);
    }

    Platform platform() {
        return platform;
    }

    Activity currentActivity() {
        return topActivity;
    }

    private FlutterBoostPlugin plugin(FlutterEngine engine) {
        FlutterBoostPlugin plugin = FlutterBoostUtils.c(engine);
        if (plugin == null) {
            plugin = new FlutterBoostPlugin();
            engine.getPlugins().add(plugin);
        }
        return plugin;
    }

    private ShimPluginRegistry shimPluginRegistry(FlutterEngine engine) {
        if (shimPluginRegistry == null || shimPluginRegistry.engine() != engine) {
            shimPluginRegistry = new ShimPluginRegistry(engine, application);
        }
        return shimPluginRegistry;
    }

    private void registerActivityCallbacks(Application application, boolean followBackForeground) {
        followsBackForeground = followBackForeground;
        if (application == null || application == callbacksApplication) {
            return;
        }
        callbacksApplication = application;
        topActivity = null;
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                topActivity = activity;
                startedActivities++;
                if (startedActivities == 1 && followsBackForeground && isBackground) {
                    c(false);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0) {
                    startedActivities--;
                }
                if (startedActivities == 0 && followsBackForeground && !isBackground) {
                    c(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    /**
     * Told by the older setup when it has made the engine.
     */
    public interface BoostLifecycleListener {
        void a();
    }

    /**
     * The older flutter_boost's calls, on the shared instance.
     */
    public static class Older {
        private Older() {
        }

        /**
         * The same as init.
         */
        public void a(Platform platform) {
            INSTANCE.init(platform);
        }

        /**
         * The shared engine; null before setup.
         */
        public FlutterEngine g() {
            return INSTANCE.getEngine();
        }
    }

    /**
     * The older setup's plugin registration, given the older plugin registry.
     */
    public interface BoostPluginsRegister {
        void registerPlugins(PluginRegistry registry);
    }

    /**
     * Builds the older setup's Platform.
     */
    public static class ConfigBuilder {
        /**
         * Start the engine at once.
         */
        public static final int a = 0;

        /**
         * Start the engine later, when a Flutter page needs it. There is no Dart VM to wait for here, so the engine
         * is set up at once, as with a.
         */
        public static final int c = 2;

        private final Application application;

        private final INativeRouter router;

        private boolean isDebug;

        private int whenEngineStart = a;

        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;

        private BoostPluginsRegister pluginsRegister;

        private List<String> shellArgs;

        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder pluginsRegister(BoostPluginsRegister pluginsRegister) {
            this.pluginsRegister = pluginsRegister;
            return this;
        }

        /**
         * The same as isDebug.
         */
        public ConfigBuilder a(boolean isDebug) {
            return isDebug(isDebug);
        }

        /**
         * The same as whenEngineStart.
         */
        public ConfigBuilder a(int whenEngineStart) {
            return whenEngineStart(whenEngineStart);
        }

        /**
         * The same as renderMode.
         */
        public ConfigBuilder a(FlutterView.RenderMode renderMode) {
            return renderMode(renderMode);
        }

        /**
         * The engine's shell arguments.
         */
        public ConfigBuilder a(List<String> shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        /**
         * The listener told when the setup has made the engine.
         */
        public ConfigBuilder a(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(application, router, isDebug, whenEngineStart, renderMode, pluginsRegister,
                    shellArgs, lifecycleListener);
        }

        /**
         * The same as build.
         */
        public Platform a() {
            return build();
        }
    }
}
