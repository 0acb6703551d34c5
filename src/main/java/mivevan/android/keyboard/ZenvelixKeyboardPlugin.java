package mivevan.android.keyboard;

import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/** ZenvelixKeyboardPlugin */
public class ZenvelixKeyboardPlugin implements FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix_keyboard");
    channel.setMethodCallHandler(this);

    // Each engine attach replaces the shared manager, and with it any keyboard view created
    // before.
    ZenvelixKeyboardManager.instance = new ZenvelixKeyboardManager(channel, null);
    
    // The Dart side creates views by these type ids. Each text field opens its own channel, named
    // from its view id.
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("zenvelix_text_field", new ZenvelixTextFieldViewFactory(flutterPluginBinding.getBinaryMessenger()));
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("zenvelix_keyboard", new ZenvelixKeyboardViewFactory());
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }
}
