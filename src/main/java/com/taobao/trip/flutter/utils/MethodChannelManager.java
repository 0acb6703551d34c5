/*
 * Keeps one nullable finish listener and, on the first getInstance, binds a handler to the
 * flutter_container channel that notifies it. The handler reads the listener at call time, so
 * setting or removing it later affects the next call without registering again.
 */
package com.taobao.trip.flutter.utils;

import androidx.annotation.Nullable;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

/**
 * Forwards "finish" calls on the flutter_container channel to a single registered listener. Other
 * method names are answered as not implemented.
 */
public class MethodChannelManager {
    private static MethodChannelManager instance;
    @Nullable
    private OnActivityFinishListener finishListener;

    public interface OnActivityFinishListener {
        void onActivityFinish();
    }

    private MethodChannelManager() {
        // Runs once, on the first getInstance. If FlutterBoost.instance().d() is null then, no
        // handler is set and later calls do not try again.
        if (FlutterBoost.instance().d() != null) {
            final MethodChannel methodChannel = new MethodChannel(FlutterBoost.instance().d().getDartExecutor(), "com.taobao.trip/flutter_container");
            methodChannel.setMethodCallHandler((call, result) -> {
                if (call.method.equals("finish")) {
                    OnActivityFinishListener onActivityFinishListener = finishListener;
                    if (onActivityFinishListener != null) {
                        onActivityFinishListener.onActivityFinish();
                    }
                    // finish is acknowledged with success even when no listener is set.
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            });
        }
    }

    public static MethodChannelManager getInstance() {
        if (instance == null) {
            instance = new MethodChannelManager();
        }
        return instance;
    }

    public void removeOnActivityFinishListener(OnActivityFinishListener listener) {
        OnActivityFinishListener onActivityFinishListener = this.finishListener;
        // Only the listener currently set is cleared; removing any other one, or null, changes
        // nothing.
        if (onActivityFinishListener != null && onActivityFinishListener == listener) {
            this.finishListener = null;
        }
    }

    public void setOnActivityFinishListener(OnActivityFinishListener listener) {
        // Replaces any earlier listener, since only one is held.
        this.finishListener = listener;
    }
}
