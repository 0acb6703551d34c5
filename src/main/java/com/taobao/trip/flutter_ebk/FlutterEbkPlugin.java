/*
 * Flutter plugin that opens a method channel named "flutter_ebk" on the engine's Dart executor
 * when attached. It answers the single method getPlatformVersion with the Android release string
 * and reports every other method as not implemented. When $ipChange holds an IpChange, each method
 * forwards to ipc$dispatch and skips its own body.
 */
package com.taobao.trip.flutter_ebk;

import android.os.Build;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterEbkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1722516032);
        ReportUtil.a(590374695);
        ReportUtil.a(900401477);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, binding});
            return;
        }
        // The channel is not stored anywhere, so detaching has nothing to release.
        MethodChannel channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "flutter_ebk");
        // Calls are handled by a new FlutterEbkPlugin instance, not by the one that was attached.
        channel.setMethodCallHandler(new FlutterEbkPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, call, result});
            return;
        }
        if (call.method.equals("getPlatformVersion")) {
            // If Build.VERSION.RELEASE is "13", Dart receives "Android 13".
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            // The Dart caller receives a not-implemented response instead of a value.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Apart from the dispatch, detaching does nothing.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDetachedFromEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, binding});
        }
    }
}
