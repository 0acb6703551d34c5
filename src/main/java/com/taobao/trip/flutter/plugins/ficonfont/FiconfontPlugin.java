/*
 * Serves a Flutter method channel named "ficonfont" with three calls: the Android release string,
 * the raw bytes of an icon font asset, and a custom user tracking event. The asset is opened
 * through the application's AssetManager and read in full inside the handler before the reply.
 * Failures still answer with success: an empty byte array for a missing or unreadable asset, and
 * false for a failed tracking call. Unknown methods get notImplemented.
 */
package com.taobao.trip.flutter.plugins.ficonfont;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import app.bridge.ErrorLogger;
import app.bridge.PrefixedBuilderFactory;

/**
 * Ficonfont插件
 */
@AutoService(ZenvelixFlutterPlugin.class)
public class FiconfontPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "ficonfont");
        // The handler is a new instance; the class has no fields, so no state is shared with this
        // one.
        channel.setMethodCallHandler(new FiconfontPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            // Joins the fixed prefix with the OS release, giving a string such as "Android 13".
            result.success(PrefixedBuilderFactory.newBuilder("Android ").append(Build.VERSION.RELEASE).toString());
        } else if (call.method.equals("getIconFontStream")) {
            // The path is relative to the app's assets directory, as AssetManager.open expects.
            String path = call.argument("fileNameAndroid");
            InputStream fis = null;
            FiconAsset asset = new FiconAsset();
            Application app = StaticContext.getApplication();
            Context context = app.getApplicationContext();
            if (context == null) {
                // Falls back to the base context when the application context is null.
                context = app.getBaseContext();
            }
            AssetManager assetManager = context.getAssets();

            if (assetManager != null) {
                // Open failures are only logged as warnings; fis stays null and the reply below is
                // an empty array.
                try {
                    fis = assetManager.open(path);
                } catch (FileNotFoundException e) {
                    UniApi.getLogger().w("FiconAsset", e.toString());
                } catch (IOException e) {
                    UniApi.getLogger().w("FiconAsset", e.toString());
                } catch (Exception e) {
                    UniApi.getLogger().w("FiconAsset", e.toString());
                }
            }

            // Starts empty so that a missing asset or a read error still yields a zero-length
            // array rather than null.
            byte[] buffer = new byte[0];

            if (fis != null) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] b = new byte[1024];
                    int n;
                    // Each read asks for at most 100 bytes, and the loop ends when read returns 0
                    // or -1.
                    while ((n = fis.read(b, 0, 100)) > 0) {
                        bos.write(b, 0, n);
                    }
                    // Assigned only after the loop completes, so an IOException partway through
                    // drops the partial bytes and the empty array is returned.
                    buffer = bos.toByteArray();
                    bos.close();
                } catch (IOException e) {
                    UniApi.getLogger().e("FiconfontPlugin",e.toString());
                } finally {
                    // The stream is closed once opened, whether or not the read succeeded.
                    try {
                        fis.close();
                    } catch (IOException e) {
                        UniApi.getLogger().w("FiconAsset", e.toString());
                    }
                }
            }

            result.success(buffer);
        } else if (call.method.equals("ZenvelixUserTrackApiCustom")) {
            // The map argument is passed through unchanged, including null.
            Map properties = call.argument("map");
            String trackName = call.argument("args");
            String pageName = call.argument("pageName");
            if(properties == null) properties = null;
            // Stays false unless trackCommitEvent returns without throwing; the Dart side receives
            // this boolean.
            boolean result1 = false;
            try {
                UniApi.getUserTracker().trackCommitEvent(trackName, pageName, properties);
                result1 = true;
            } catch (Exception e) {
                Logger logger = UniApi.getLogger();
                // Logged with a prefixed message through the shared logger, and the call still
                // answers with false.
                ErrorLogger.log(e, PrefixedBuilderFactory.newBuilder("userTrackCustom error = "), logger, "");
            }

            result.success(result1);
        } else {
            result.notImplemented();
        }
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }
}
