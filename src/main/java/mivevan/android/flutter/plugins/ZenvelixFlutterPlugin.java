package mivevan.android.flutter.plugins;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * A Flutter plugin of the app, registered through AutoService and added to the engine by
 * ZenvelixPluginLoaderPlugin.
 */
public interface ZenvelixFlutterPlugin extends FlutterPlugin {
}
