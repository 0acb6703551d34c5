/*
 * Handles the Flutter login channel by forwarding login, logout and change-password requests to
 * the shared LoginManager and replying to Dart. Logout is followed half a second later by a new
 * login prompt, and only then is its reply sent.
 */
package com.taobao.trip.flutter_plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.login.LoginManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class EbkLoginPlugin implements MethodChannel.MethodCallHandler {
    public static EbkLoginPlugin instance = null;
    private Activity activity;
    private final Handler handler;

    public static void register(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix.ebk.flutter.login_plugin");
        EbkLoginPlugin instance = new EbkLoginPlugin(registrar.activity());
        channel.setMethodCallHandler(instance);
    }

    private EbkLoginPlugin(Activity activity) {
        instance = this;
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The reply goes out as soon as login is started, so Dart learns that the call was made,
        // not whether the user signed in.
        if (call.method.equals("login")) {
            LoginManager.getInstance().login(true);
            result.success(null);
        } else if (call.method.equals("logout")) {
            LoginManager.getInstance().logout();
            if (handler != null) {
                // The 500 ms delay on the main looper lets logout finish before login(true) starts
                // again, and Dart's call stays pending until then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginManager.getInstance().login(true);
                        result.success("");
                    }
                }, 500);
            }
        } else if (call.method.equals("change_password")) {
            // Uses the activity captured at registration, not whichever page is on top now.
            LoginManager.getInstance().navByScene(activity, LoginManager.Scene.CHANGE_PASSWORD);
            result.success("ok");
        } else {
            result.notImplemented();
        }
    }
}
