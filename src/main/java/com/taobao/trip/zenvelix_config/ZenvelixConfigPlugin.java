/*
 * Exposes one Flutter method channel named "zenvelix_config" that answers "getPlatformVersion"
 * with the Android release string and reports every other method as not implemented. Each of the
 * three plugin callbacks first reads the static $ipChange. When it holds an IpChange, the callback
 * hands its signature string and arguments to ipc$dispatch instead of running its own body.
 */
package com.taobao.trip.zenvelix_config;

import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * ZenvelixConfigPlugin
 */
public class ZenvelixConfigPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * This one field is shared by every instance, and a null value means the local method bodies
     * run.
     */
    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.a(1592198214);
        ReportUtil.a(590374695);
        ReportUtil.a(900401477);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        IpChange $ipChange = ZenvelixConfigPlugin.$ipChange;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // The handler is a new ZenvelixConfigPlugin, not this instance, and the channel lives
            // only in this local.
            final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "zenvelix_config");
            channel.setMethodCallHandler(new ZenvelixConfigPlugin());
        } else {
            // The array passes the instance first, then the callback's own arguments in declared
            // order.
            $ipChange.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, flutterPluginBinding});
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        IpChange $ipChange = ZenvelixConfigPlugin.$ipChange;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            if (call.method.equals("getPlatformVersion")) {
                // Example: on a device whose release string is "14", the reply is "Android 14".
                result.success("Android " + android.os.Build.VERSION.RELEASE);
            } else {
                // The Dart caller gets Flutter's not-implemented reply, a MissingPluginException,
                // rather than waiting forever.
                result.notImplemented();
            }
        } else {
            $ipChange.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, call, result});
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        IpChange $ipChange = ZenvelixConfigPlugin.$ipChange;
        if ($ipChange == null || !($ipChange instanceof IpChange)) {
            // the channel is not kept, so there is nothing to release
        } else {
            $ipChange.ipc$dispatch("onDetachedFromEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, binding});
        }
    }
}
