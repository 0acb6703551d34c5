/*
 * Exposes a Flutter method channel named "fdownload" whose "download" call fetches a URL with
 * DownloadForFlutter and returns the bytes to Dart. Listener callbacks arrive on a worker thread
 * and are posted to the main looper before they touch the Result. An AtomicBoolean shared by both
 * callbacks lets only the first of onData or onError answer the call. Any other method gets
 * notImplemented.
 */
package com.taobao.trip.flutter.plugins.fdownload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.auto.service.AutoService;

import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

@AutoService(ZenvelixFlutterPlugin.class)
public class FDownloadPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "fdownload");
        // The handler is a new instance; the class has no fields, so no state is shared with this
        // one.
        channel.setMethodCallHandler(new FDownloadPlugin());
    }
    

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        // One flag per call: getAndSet(true) returns false only the first time, so Result is
        // answered once even when a download reports an error and then still delivers partial
        // data.
        final AtomicBoolean ab=new AtomicBoolean(false);
        if (call.method.equals("download")) {
            // A missing url argument reaches DownloadForFlutter as null.
            String url = call.argument("url");
            new DownloadForFlutter().start(url, new DownloadForFlutter.IListener() {
                @Override
                public void onData(final byte[] data) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!ab.getAndSet(true)) {
                                    result.success(data);
                                }
                            } catch (Throwable e) {
                                // Failures from Result are logged, and a failure of the logger
                                // itself is ignored so nothing escapes into the main loop.
                                try{UniApi.getLogger().e("FDownloadPlugin",e);}catch(Exception ex){}
                            }
                        }
                    });

                }

                @Override
                public void onError(final int code, final String msg) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(!ab.getAndSet(true)) {
                                    // The numeric code becomes the string error code on the Dart
                                    // side; -12 becomes "-12".
                                    result.error(code+"",msg,null);
                                }
                            } catch (Throwable e) {
                                try{UniApi.getLogger().e("FDownloadPlugin",e);}catch(Exception ex){}
                            }
                        }
                    });

                }
            });
        } else {
            try{
                if(!ab.getAndSet(true)) {
                    result.notImplemented();
                }
            } catch (Throwable e) {
                try{UniApi.getLogger().e("FDownloadPlugin",e);}catch(Exception ex){}
            }
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {

    }
}
