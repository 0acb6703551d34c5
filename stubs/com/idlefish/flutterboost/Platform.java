// Replacement for flutter_boost's older platform settings, made by FlutterBoost.ConfigBuilder: the application,
// the native router, and the engine options.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

public class Platform {
    final Application application;

    final INativeRouter router;

    final boolean isDebug;

    final int whenEngineStart;

    final FlutterView.RenderMode renderMode;

    final FlutterBoost.BoostPluginsRegister pluginsRegister;

    Platform(Application application, INativeRouter router, boolean isDebug, int whenEngineStart,
             FlutterView.RenderMode renderMode, FlutterBoost.BoostPluginsRegister pluginsRegister) {
        this.application = application;
        this.router = router;
        this.isDebug = isDebug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.pluginsRegister = pluginsRegister;
    }
}
