// Replacement for flutter_boost's older platform settings, made by FlutterBoost.ConfigBuilder: the application,
// the native router, and the engine options (shell arguments, and a listener told when the engine is set up).
package com.idlefish.flutterboost;

import android.app.Application;

import java.util.List;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

public class Platform {
    final Application application;

    final INativeRouter router;

    final boolean isDebug;

    final int whenEngineStart;

    final FlutterView.RenderMode renderMode;

    final FlutterBoost.BoostPluginsRegister pluginsRegister;

    final List<String> shellArgs;

    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter router, boolean isDebug, int whenEngineStart,
             FlutterView.RenderMode renderMode, FlutterBoost.BoostPluginsRegister pluginsRegister,
             List<String> shellArgs, FlutterBoost.BoostLifecycleListener lifecycleListener) {
        this.application = application;
        this.router = router;
        this.isDebug = isDebug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.pluginsRegister = pluginsRegister;
        this.shellArgs = shellArgs;
        this.lifecycleListener = lifecycleListener;
    }
}
