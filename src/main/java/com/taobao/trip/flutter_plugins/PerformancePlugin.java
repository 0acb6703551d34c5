/*
 * Exposes a MethodChannel named com.taoboa.trip.merchant.performance, handled by a new
 * PerformancePlugin each time register runs. onMethodCall acts only when $ipChange holds an
 * IpChange, and then forwards this instance, the call and its result to ipc$dispatch.
 */
package com.taobao.trip.flutter_plugins;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class PerformancePlugin implements MethodChannel.MethodCallHandler {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-482885414);
        ReportUtil.a(900401477);
    }

    public static void register(PluginRegistry.Registrar registrar) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The channel name must match the Dart side's string exactly, spelling included.
            new MethodChannel(registrar.messenger(), "com.taoboa.trip.merchant.performance").setMethodCallHandler(new PerformancePlugin());
        } else {
            ipChange.ipc$dispatch("a.(Lio/flutter/plugin/common/PluginRegistry$Registrar;)V", new Object[]{registrar});
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        IpChange ipChange = $ipChange;
        // This test is the inverse of the null-or-not-IpChange test used elsewhere.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, methodCall, result});
        }
    }
}
