/*
 * Bridges Flutter code to native page navigation over a method channel named zenvelix_router. When
 * attached to an engine, it opens that channel on the engine's Dart executor and installs a
 * handler. The handler answers only popTo, turning the url and result map into a navigator pop
 * from the current top activity. Every other method is reported as not implemented.
 */
package com.taobao.trip.zenvelix_router;

import android.content.Context;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ZenvelixRouterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public transient static volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(629145510);
        ReportUtil.trackClass(590374695);
        ReportUtil.trackClass(900401477);
    }

    /**
     * 在Engine上注册fliggy_router通道
     *
     * @param flutterPluginBinding
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, flutterPluginBinding});
            return;
        }
        FlutterEngine flutterEngine = flutterPluginBinding.getFlutterEngine();
        DartExecutor executor = flutterEngine.getDartExecutor();
        MethodChannel methodChannel = new MethodChannel(executor, "zenvelix_router");
        // The handler is a new instance of this class rather than this one; that works because
        // onMethodCall keeps no state and only reads its arguments.
        methodChannel.setMethodCallHandler(new ZenvelixRouterPlugin());
    }


    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, methodCall, result});
            return;
        }

        if ("popTo".equals(methodCall.method)) {
            String url = methodCall.argument("url");
            // The result argument is cast to a map, so a value of another type throws
            // ClassCastException here before any navigation happens.
            Map<String, Object> argument = (Map<String, Object>) methodCall.argument("result");
            Bundle bundle = Bundle.EMPTY;

            // If the map cannot be converted, the exception is swallowed and the pop still goes
            // ahead with the empty Bundle.
            try {
                bundle = ConvertUtils.mapToBundle(argument);
            } catch (Exception ex) {
            }

            // The pop is made from whichever activity is on top of the running page stack when the
            // call arrives, not from the engine's own host.
            Context context = RunningPageStack.getTopActivity();
            UniApi.getNavigator().popTo(context, url, bundle, Anim.none);
            result.success(null);
        } else {
            result.notImplemented();
        }

    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onDetachedFromEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, binding});
        }
    }
}
