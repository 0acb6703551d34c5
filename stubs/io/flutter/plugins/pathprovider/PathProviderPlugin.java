// Replacement for the path_provider Flutter plugin: answers the Flutter side's calls on channel
// "plugins.flutter.io/path_provider" with the app's own folders.
package io.flutter.plugins.pathprovider;

import android.content.Context;

import java.io.File;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.util.PathUtils;

public class PathProviderPlugin implements MethodChannel.MethodCallHandler {
    private final Context context;

    private PathProviderPlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "plugins.flutter.io/path_provider");
        channel.setMethodCallHandler(new PathProviderPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getTemporaryDirectory":
                result.success(context.getCacheDir().getPath());
                break;
            case "getApplicationDocumentsDirectory":
                result.success(PathUtils.getDataDirectory(context));
                break;
            case "getApplicationSupportDirectory":
                result.success(context.getFilesDir().getPath());
                break;
            case "getStorageDirectory":
                File dir = context.getExternalFilesDir(null);
                result.success(dir == null ? null : dir.getAbsolutePath());
                break;
            default:
                result.notImplemented();
        }
    }
}
