/*
 * Flutter plugin that, on attach, finds every ZenvelixFlutterPlugin implementation through the
 * service loader, adds each to the same engine, and then opens its own method channel.
 */
package com.zenvelix.android.zenvelix_plugin_loader;

import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.getit.internal.GetItServiceLoader;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Iterator;

/** ZenvelixPluginLoaderPlugin */
public class ZenvelixPluginLoaderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    FlutterEngine flutterEngine = flutterPluginBinding.getFlutterEngine();
    try {
      // Uses the main thread's context class loader for the lookup. An Exception from loading or
      // from iterator.next is handled only by the outer catch, so it skips all remaining plugins.
      Iterable<ZenvelixFlutterPlugin> plugins = GetItServiceLoader.loadWithClassLoader(
        ZenvelixFlutterPlugin.class,
        Looper.getMainLooper().getThread().getContextClassLoader()
      );
      Iterator<ZenvelixFlutterPlugin> iterator = plugins.iterator();
      while (iterator.hasNext()) {
        try {
          ZenvelixFlutterPlugin zenvelixFlutterPlugin = iterator.next();
          flutterEngine.getPlugins().add(zenvelixFlutterPlugin);
          Log.d("ZenvelixPluginLoaderPlugin", "add plugin: " + zenvelixFlutterPlugin.getClass().getName());
        } catch (Error e) {
          Log.e("ZenvelixPluginLoaderPlugin", e.getMessage(), e);
        }

      }
    } catch (Exception e) {
      android.util.Log.e("ZenvelixPluginLoaderPlugin", e.getMessage(), e);
    }

    // The channel is created even when plugin loading failed.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix_plugin_loader");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Only getPlatformVersion is answered; any other method name gets notImplemented.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Clears the handler so the channel stops calling back into this instance; the plugins added
    // on attach are not removed here.
    channel.setMethodCallHandler(null);
  }
}
