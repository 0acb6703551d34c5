/*
 * Adds the app's two embedded Flutter plugins, EbkAppPlugin and EbkPhotoManagerPlugin, to a
 * FlutterEngine's plugin registry, unless a dispatcher in $ipChange takes the call.
 */
package com.taobao.trip.flutter.plugin;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.plugin.embed.EbkAppPlugin;
import com.taobao.trip.flutter.plugin.embed.EbkPhotoManagerPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class PluginRegistrant {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(201367952);
    }

    /**
     * Both plugins are static instances, so every engine passed in receives the same two objects;
     * call this before Dart code relies on them.
     */
    public static void registerPlugins(@NonNull FlutterEngine flutterEngine) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            PluginRegistry plugins = flutterEngine.getPlugins();
            plugins.add(EbkAppPlugin.instance);
            plugins.add(EbkPhotoManagerPlugin.INSTANCE);
            return;
        }
        ipChange.ipc$dispatch("a.(Lio/flutter/embedding/engine/FlutterEngine;)V", new Object[]{flutterEngine});
    }
}
